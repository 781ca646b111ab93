// Stub: file helpers, handed on to kotlin.io.FilesKt.
package v0.p;

import java.io.File;

import kotlin.io.FilesKt;

public final class l {
  /** copyTo; mask bit 4: the default buffer size. */
  public static File a(File source, File target, boolean overwrite, int bufferSize, int mask) {
    return FilesKt.copyTo(source, target, overwrite, (mask & 4) != 0 ? 8192 : bufferSize);
  }

  public static boolean b(File file) {
    return FilesKt.deleteRecursively(file);
  }

  public static String d(File file, File base) {
    return FilesKt.toRelativeString(file, base);
  }
}
