/*
 * A two-argument Kotlin callback for download failures that ignores the download and reports the
 * exception to an error receiver.
 */
package app.browser;

import app.core.Download;
import app.core.Utils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DownloadErrorHandler extends Lambda<Unit> implements Function2<Download, Exception, Unit> {
  public final ErrorReceiver sink;

  public DownloadErrorHandler(ErrorReceiver errorReceiver) {
    super(2);
    this.sink = errorReceiver;
  }

  @Override public Unit invoke(Download download, Exception e) {
    // The message combines a fixed prefix with Utils.describe's text for the exception and a
    // "webTab" tag.
    sink.report("Could not initiate download: " + Utils.describe(e, "webTab"));
    return Unit.INSTANCE;
  }
}
