// Stub: a file-tree walk (kotlin.io's FileTreeWalk); the caller passes no onEnter, onLeave.
package v0.p;

import java.io.File;
import java.util.Iterator;

import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class f {
  private final Sequence<File> walk;

  public f(File start, g direction, Function1 onEnter, Function1 onLeave, k onFail, int maxDepth) {
    walk = FilesKt.walk(start, FileWalkDirection.valueOf(direction.name())).onFail(onFail).maxDepth(maxDepth);
  }

  public final class b extends v0.l.b<File> {
    private final Iterator<File> files = walk.iterator();

    @Override public boolean hasNext() {
      return files.hasNext();
    }

    @Override public File next() {
      return files.next();
    }
  }
}
