/*
 * Application subclass holding a process-wide static counter, intentCounter.
 */
package resonance.http.httpdownloader;

import android.app.Application;

public final class ApplicationClass extends Application {
  public static long intentCounter;
}
