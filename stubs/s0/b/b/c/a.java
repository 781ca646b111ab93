// Stub: lazy values, handed on to kotlin.LazyKt.
package s0.b.b.c;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class a {
  public static <T> Lazy<T> W(Function0<? extends T> initializer) {
    return LazyKt.lazy(initializer);
  }
}
