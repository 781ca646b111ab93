// Stub: the app's broadcast manager, handed on to
// Context.sendBroadcast limited to the app's own package.
package r0.q.a;

import android.content.Context;
import android.content.Intent;

public final class a {
  private final Context context;

  public a(Context context) {
    this.context = context;
  }

  public void c(Intent intent) {
    context.sendBroadcast(intent.setPackage(context.getPackageName()));
  }
}
