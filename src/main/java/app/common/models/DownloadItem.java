/*
 * A download found in a page: its URL, the chosen file name, and the Download started for it once
 * one is assigned.
 */
package app.common.models;

import app.core.Download;

public final class DownloadItem {
  public final String url;
  public final String name;
  public Download download;

  public DownloadItem(String url, String name) {
    this.url = url;
    this.name = name;
  }
}
