/*
 * Opens the address bar's current text in an external app through a VIEW intent, and shows a
 * message instead if starting the activity fails.
 */
package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.common.Extensions;
import app.ui.Messages;
import resonance.http.httpdownloader.R;

public final class BrowserLauncher implements Runnable {
  public final BrowserFragment fragment;

  public BrowserLauncher(BrowserFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void run() {
    TextView textView = (TextView) fragment.activity.findCachedViewById(R.id.address);
    // The raw text goes through Extensions.normalize before it is parsed into a Uri.
    Uri url = Uri.parse(Extensions.normalize(String.valueOf(textView.getText())));
    Intent intent = new Intent(Intent.ACTION_VIEW, url);
    try {
      fragment.activity.startActivity(intent);
    } catch (Exception unused) {
      // Any exception from startActivity ends up here, including the case where no app can handle
      // the intent.
      Messages.show(fragment.activity, "No installed browsers found.", null, 0, null, null, 26, null);
    }
  }
}
