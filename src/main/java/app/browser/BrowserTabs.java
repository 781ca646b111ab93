/*
 * Holds the open WebTabs and the index of the one on screen; refresh puts that tab's WebView into
 * the frame and shows its URL in the address field.
 */
package app.browser;

import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import resonance.http.httpdownloader.R;
import resonance.http.httpdownloader.activities.Browser;

public final class BrowserTabs {
  public final Browser activity;
  public final List<WebTab> tabs = new ArrayList<>();
  /**
   * Index into tabs; refresh and Browser.currentTab use it without a bounds check, so it must be
   * valid whenever the list is not empty.
   */
  public int current;

  public BrowserTabs(Browser activity) {
    this.activity = activity;
  }

  public void refresh() {
    // Nothing can be shown before the first tab exists, so refresh does nothing then.
    if (tabs.isEmpty()) {
      return;
    }
    WebTab tab = tabs.get(current);
    FrameLayout frame = (FrameLayout) activity.findCachedViewById(R.id.frame);
    frame.removeAllViews();
    frame.addView(tab.webView);
    ((TextView) activity.findCachedViewById(R.id.address)).setText(tab.webView.getUrl());
  }
}
