/*
 * Lets a component hand a user-facing error message back; WebTab shows it as a toast.
 */
package app.browser;

public interface ErrorReceiver {
  void report(String message);
}
