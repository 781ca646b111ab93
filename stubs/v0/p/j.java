// Stub: the default error handler of a recursive copy; it rethrows.
package v0.p;

import java.io.File;
import java.io.IOException;

import kotlin.io.OnErrorAction;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class j extends Lambda<OnErrorAction> implements Function2<File, IOException, OnErrorAction> {
  public static final j q = new j();

  public j() {
    super(2);
  }

  @Override public OnErrorAction invoke(File file, IOException e) {
    throw j.<RuntimeException>raise(e);
  }

  static <T extends Throwable> RuntimeException raise(Throwable e) throws T {
    throw (T) e;
  }
}
