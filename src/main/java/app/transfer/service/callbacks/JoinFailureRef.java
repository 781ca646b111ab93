/*
 * One-argument Kotlin function object that takes a join failure message from JoinerService's
 * worker thread and posts a JoinFailureNotifier with it to the main looper, so the report runs on
 * the UI thread.
 */
package app.transfer.service.callbacks;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import resonance.http.httpdownloader.services.JoinerService;

public final class JoinFailureRef extends Lambda<Unit> implements Function1<String, Unit> {

    public final JoinerService service;

    public JoinFailureRef(JoinerService service) {
        // Arity 1 for the Kotlin Lambda base.
        super(1);
        this.service = service;
    }

    @Override
    public Unit invoke(String message) {
        new Handler(Looper.getMainLooper()).post(new JoinFailureNotifier(this, message));
        return Unit.INSTANCE;
    }
}
