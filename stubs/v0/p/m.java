// Stub: a missing file (kotlin.io.NoSuchFileException); mask is Kotlin's default-argument mask.
package v0.p;

import java.io.File;

import kotlin.io.FileSystemException;

public final class m extends FileSystemException {
  public m(File file, File other, String reason, int mask) {
    super(file, other, reason);
  }
}
