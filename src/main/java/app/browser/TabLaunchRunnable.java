/*
 * Refreshes the fragment's tab list, then opens the requested URL through a UrlTabOpener, or
 * queues that opener on Browser.deferredOpens while Browser.deferred is set.
 */
package app.browser;

import resonance.http.httpdownloader.activities.Browser;

public final class TabLaunchRunnable implements Runnable {
  public final BrowserLaunch request;

  public TabLaunchRunnable(BrowserLaunch launch) {
    this.request = launch;
  }

  @Override public final void run() {
    request.fragment.tabs.refresh();
    UrlTabOpener opener = new UrlTabOpener(request.tabs, request.url);
    if (Browser.deferred) {
      Browser.deferredOpens.add(opener);
    } else {
      opener.open();
    }
  }
}
