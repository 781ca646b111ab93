/*
 * Pairs the Browser activity with its tab list, so helpers that receive one object can reach both.
 */
package app.browser;

import resonance.http.httpdownloader.activities.Browser;

public final class BrowserFragment {
  public final Browser activity;
  public final BrowserTabs tabs;

  public BrowserFragment(Browser activity, BrowserTabs tabs) {
    this.activity = activity;
    this.tabs = tabs;
  }
}
