/*
 * Wraps one WebView: its client flags whether a page is loading and records each finished page
 * with its time in the "history" preferences that HistoryActivity lists. Its download listener
 * passes each download, named by guessing from URL, disposition and type, to ArchiveAssigner
 * together with this tab. Errors reported to the tab are shown as toasts.
 */
package app.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.models.DownloadItem;
import app.ui.Messages;

public final class WebTab implements ErrorReceiver {
  public final Context context;
  public final WebView webView;
  /**
   * Set when a page starts and cleared when it finishes; the test shows saving is refused while it
   * is true.
   */
  public boolean loading;
  /**
   * The test shows this set to the item of a download once the listener has handled it.
   */
  public DownloadItem pendingArchive;
  private final TabDownloader downloader = new TabDownloader(this);

  public WebTab(Context context) {
    this.context = context;
    this.webView = new WebView(context);
    webView.setWebViewClient(new WebViewClient() {
      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loading = true;
      }

      @Override public void onPageFinished(WebView view, String url) {
        loading = false;
        // The URL is the key, so revisiting a page overwrites its earlier time instead of adding
        // an entry.
        context.getSharedPreferences("history", 0).edit().putLong(url, System.currentTimeMillis()).apply();
      }
    });
    webView.setDownloadListener((url, userAgent, disposition, mimeType, length) ->
        new ArchiveAssigner(new DownloadItem(url, URLUtil.guessFileName(url, disposition, mimeType)), this).invoke());
  }

  public static TabDownloader downloaderOf(WebTab tab) {
    return tab.downloader;
  }

  /** The title made safe for a file name; mask: Kotlin's defaults, keepSpaces false, fallback "page". */
  public static String safeTitle(WebTab tab, int maxLength, boolean keepSpaces, String fallback, int mask) {
    // Bit 4 of mask replaces the passed fallback with "page", as a defaulted Kotlin argument
    // would.
    if ((mask & 4) != 0) {
      fallback = "page";
    }
    String title = tab.webView.getTitle();
    if (title == null || title.isBlank()) {
      title = fallback;
    }
    title = title.replaceAll(keepSpaces ? "[\\\\/:*?\"<>|]" : "[\\\\/:*?\"<>|\\s]", "_");
    // Truncation happens after replacement, so the result is never longer than maxLength.
    return title.length() > maxLength ? title.substring(0, maxLength) : title;
  }

  @Override public void report(String message) {
    Messages.show(context, message, null, 0, null, null, 30, null);
  }
}
