// Stub: ends a recursive copy.
package v0.p;

import java.io.File;

import kotlin.io.FileSystemException;

public final class o extends FileSystemException {
  public o(File file) {
    super(file, null, null);
  }
}
