/*
 * A no-argument Kotlin callback that registers a download item with the tab's downloader, stores
 * the result on the item, then records the item as the tab's pending archive.
 */
package app.browser;

import app.common.models.DownloadItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArchiveAssigner extends Lambda<Unit> implements Function0<Unit> {
  public final DownloadItem archive;
  public final WebTab tab;

  public ArchiveAssigner(DownloadItem downloadItem, WebTab webTab) {
    super(0);
    this.archive = downloadItem;
    this.tab = webTab;
  }

  @Override public Unit invoke() {
    // The returned value is set on the item before the tab keeps a reference to it.
    archive.download = WebTab.downloaderOf(tab).assign(archive);
    tab.pendingArchive = archive;
    return Unit.INSTANCE;
  }
}
