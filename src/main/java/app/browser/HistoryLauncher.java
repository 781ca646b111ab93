/*
 * Starts the history activity from the browser fragment's activity.
 */
package app.browser;

import android.content.Intent;

import resonance.http.httpdownloader.activities.HistoryActivity;

public final class HistoryLauncher implements Runnable {
  public final BrowserFragment fragment;

  public HistoryLauncher(BrowserFragment browserFragment) {
    this.fragment = browserFragment;
  }

  @Override public final void run() {
    Intent intent = new Intent(fragment.activity, HistoryActivity.class);
    // REORDER_TO_FRONT brings an existing history activity forward rather than stacking a second
    // one.
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    fragment.activity.startActivity(intent);
  }
}
