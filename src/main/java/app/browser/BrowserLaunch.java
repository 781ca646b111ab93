/*
 * Carries the fragment, its tabs and the URL to open as one object for TabLaunchRunnable, which
 * Browser.open runs.
 */
package app.browser;

public final class BrowserLaunch {
  public final BrowserFragment fragment;
  public final BrowserTabs tabs;
  public final String url;

  public BrowserLaunch(BrowserFragment fragment, BrowserTabs tabs, String url) {
    this.fragment = fragment;
    this.tabs = tabs;
    this.url = url;
  }
}
