/*
 * Small helpers for running code with a fallback value and for debug logging.
 */
package app.transfer.service.common;

import android.text.TextUtils;
import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class FileUtils {
    public static Object runOrDefault(Function0<?> function, Object defaultValue) {
        try {
            return function.invoke();
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /** Logs the messages joined by spaces; a, b and mask are Kotlin's defaulted arguments. */
    public static void log(String tag, Object[] messages, Object a, Object b, int mask) {
        // Only tag and messages are used; the messages are joined with single spaces into one
        // debug line.
        Log.d(tag, TextUtils.join(" ", messages));
    }
}
