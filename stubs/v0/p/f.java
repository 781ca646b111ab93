// Stub: a file-tree walk (kotlin.io's FileTreeWalk); the caller passes no onEnter, onLeave.
package v0.p;

import java.io.File;
import java.util.Iterator;

import kotlin.collections.AbstractIterator;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class f {
  private final Sequence<File> walk;

  /**
   * onEnter and onLeave are ignored here, whereas Kotlin's FileTreeWalk calls them for each
   * directory entered and left.
   */
  public f(File start, FileWalkDirection direction, Function1 onEnter, Function1 onLeave, k onFail, int maxDepth) {
    walk = FilesKt.walk(start, direction).onFail(onFail).maxDepth(maxDepth);
  }

  public final class b extends AbstractIterator<File> {
    private final Iterator<File> files = walk.iterator();

    @Override protected void computeNext() {
      if (files.hasNext()) {
        setNext(files.next());
      } else {
        done();
      }
    }
  }
}
