// Stub: the walk's onFail, which ends the copy (o) when the handler answers TERMINATE.
package v0.p;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import kotlin.io.OnErrorAction;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class k extends Lambda<Unit> implements Function2<File, IOException, Unit> {
  private final Function2<File, IOException, OnErrorAction> onError;

  public k(Function2<File, IOException, OnErrorAction> onError) {
    super(2);
    this.onError = onError;
  }

  @Override public Unit invoke(File file, IOException e) {
    if (onError.invoke(file, e) == OnErrorAction.TERMINATE) {
      throw j.<RuntimeException>raise(new o(file));
    }
    return Unit.INSTANCE;
  }
}
