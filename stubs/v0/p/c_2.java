// Stub: a file that already exists (kotlin.io.FileAlreadyExistsException).
package v0.p;

import java.io.File;

import kotlin.io.FileSystemException;

public final class c_2 extends FileSystemException {
  public c_2(File file, File other, String reason) {
    super(file, other, reason);
  }
}
