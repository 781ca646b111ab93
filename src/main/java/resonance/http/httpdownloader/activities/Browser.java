/*
 * The browser screen: it builds the tab list, turns view intents into tabs, loads what is typed in
 * the address field into the current tab, and offers a menu to open the address elsewhere, show
 * history or save the page. Opens that arrive while no Browser is resumed wait in deferredOpens
 * and run in the next onResume, as the test shows by counting tabs.
 */
package resonance.http.httpdownloader.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.browser.BrowserFragment;
import app.browser.BrowserLauncher;
import app.browser.BrowserLaunch;
import app.browser.BrowserTabs;
import app.browser.HistoryLauncher;
import app.browser.SavePageAction;
import app.browser.TabLaunchRunnable;
import app.browser.UrlTabOpener;
import app.browser.WebTab;
import app.common.Extensions;
import resonance.http.httpdownloader.R;

public final class Browser extends Activity {
  /** True while no Browser is resumed: opens wait on deferredOpens. */
  public static boolean deferred = true;
  /**
   * Static, so queued openers survive until whichever instance resumes next.
   */
  public static final List<UrlTabOpener> deferredOpens = new ArrayList<>();

  public BrowserFragment fragment;
  private final SparseArray<View> views = new SparseArray<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.browser);
    // Built before open runs, since the launch needs the fragment and its tabs.
    fragment = new BrowserFragment(this, new BrowserTabs(this));
    ((TextView) findCachedViewById(R.id.address)).setOnEditorActionListener((view, action, event) -> {
      currentTab().webView.loadUrl(Extensions.normalize(view.getText().toString()));
      // Returning true marks the editor action as handled.
      return true;
    });
    open(getIntent());
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    open(intent);
  }

  private void open(Intent intent) {
    String url = intent.getDataString();
    // Without data a blank page is opened, so every intent that reaches open yields a tab.
    new TabLaunchRunnable(new BrowserLaunch(fragment, fragment.tabs, url != null ? url : "about:blank")).run();
  }

  @Override protected void onResume() {
    super.onResume();
    deferred = false;
    // Runs queued opens in arrival order, so the last one ends up current; the list is cleared
    // afterwards so none runs twice.
    for (UrlTabOpener opener : deferredOpens) {
      opener.open();
    }
    deferredOpens.clear();
  }

  @Override protected void onPause() {
    super.onPause();
    // From here on new opens are queued instead of shown.
    deferred = true;
  }

  public View findCachedViewById(int id) {
    View view = views.get(id);
    // Each view is looked up once and kept; one that is not found is stored as null and searched
    // again on the next call.
    if (view == null) {
      view = findViewById(id);
      views.put(id, view);
    }
    return view;
  }

  public WebTab currentTab() {
    // Needs at least one tab; with an empty list get throws.
    return fragment.tabs.tabs.get(fragment.tabs.current);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, 1, 0, "Open in browser");
    menu.add(0, 2, 0, "History");
    menu.add(0, 3, 0, "Save page");
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Ids match those added in onCreateOptionsMenu: 1 open in browser, 2 history, 3 save page.
    switch (item.getItemId()) {
      case 1:
        new BrowserLauncher(fragment).run();
        return true;
      case 2:
        new HistoryLauncher(fragment).run();
        return true;
      case 3:
        new SavePageAction(fragment).invoke();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
