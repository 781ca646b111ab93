/*
 * Opens a URL in a new tab, appends the tab, makes it current and refreshes the display.
 */
package app.browser;

public final class UrlTabOpener {
  public final BrowserTabs tabs;
  public final String url;

  public UrlTabOpener(BrowserTabs tabs, String url) {
    this.tabs = tabs;
    this.url = url;
  }

  public void open() {
    WebTab tab = new WebTab(tabs.activity);
    tab.webView.loadUrl(url);
    tabs.tabs.add(tab);
    // The new tab is last, so with one tab already open it becomes index 1.
    tabs.current = tabs.tabs.size() - 1;
    tabs.refresh();
  }
}
