/*
 * Turns a DownloadItem from a tab into a core Download that reports failures through a
 * DownloadErrorHandler bound to that tab, and starts it at once.
 */
package app.browser;

import app.common.models.DownloadItem;
import app.core.Download;

public final class TabDownloader {
  public final WebTab tab;

  public TabDownloader(WebTab tab) {
    this.tab = tab;
  }

  public Download assign(DownloadItem item) {
    Download download = new Download(tab.context, item.url, item.name, new DownloadErrorHandler(tab));
    download.start();
    return download;
  }
}
