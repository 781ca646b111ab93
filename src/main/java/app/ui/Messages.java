/*
 * Shows short user messages from any thread.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Messages {
  /** Shows the message in a Toast on the main thread; title, a, b and mask are Kotlin's defaults. */
  public static void show(Context context, String message, String title, int duration, Object a, Object b, int mask, Object marker) {
    // Posting to the main looper lets worker threads call this; duration 0 is Toast.LENGTH_SHORT,
    // and the other parameters are not used.
    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
  }
}
