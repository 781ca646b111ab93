package app.transfer.service.callbacks;

import android.content.Intent;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Describes the download data of an intent, or returns the error if it
 * can't be parsed.
 */
public final class IntentDescriber extends Lambda<Object> implements Function0<Object> {

    public final Intent intent;

    public IntentDescriber(Intent intent) {
        super(0);
        this.intent = intent;
    }

    /**
     * The result is either a String or the Exception thrown while parsing, so callers must handle
     * both types.
     */
    @Override
    public final Object invoke() {
        try {
            JSONObject json = new JSONObject(intent.getStringExtra("downloadDataJSON"));
            // opt returns null for a missing key, which gives text such as "from = null id = 7".
            return "from = " + json.opt("from") + " id = " + json.opt("id");
        } catch (Exception e) {
            return e;
        }
    }
}
