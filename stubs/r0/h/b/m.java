// Stub: a notification builder, handed on to android.app.Notification.Builder.
package r0.h.b;

import android.app.Notification;
import android.content.Context;

public final class m {
  private final Notification.Builder builder;
  private int flags;

  public m(Context context, String channel, int icon) {
    builder = new Notification.Builder(context, channel).setSmallIcon(icon);
  }

  public void i(int max, int progress, boolean indeterminate) {
    builder.setProgress(max, progress, indeterminate);
  }

  public void e(CharSequence title) {
    builder.setContentTitle(title);
  }

  public void d(CharSequence text) {
    builder.setContentText(text);
  }

  /** Sets or clears a Notification.flags bit. */
  public void g(int flag, boolean on) {
    flags = on ? flags | flag : flags & ~flag;
  }

  public Notification b() {
    Notification notification = builder.build();
    notification.flags |= flags;
    return notification;
  }
}
