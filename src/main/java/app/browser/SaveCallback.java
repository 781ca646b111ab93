/*
 * Receives the result of a WebView archive save; on success it stores the page's title, filename,
 * time and optional icon as JSON in the "saved_pages" preferences, keyed by filename, then
 * confirms with a toast.
 */
package app.browser;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.models.SavedPage;
import app.ui.Messages;

public final class SaveCallback implements ValueCallback<String> {
  public final WebTab tab;
  public final SavedPage page;

  public SaveCallback(WebTab tab, SavedPage page) {
    this.tab = tab;
    this.page = page;
  }

  @Override public void onReceiveValue(String path) {
    // A null path is how the save reports failure, so no record is written.
    if (path == null) {
      Messages.show(tab.context, "Could not save the page", null, 0, null, null, 30, null);
      return;
    }
    try {
      // putOpt leaves the icon key out when there is no icon, so readers must treat it as
      // optional.
      JSONObject json = new JSONObject().put("title", page.title).put("filename", page.filename)
          .put("time", page.time).putOpt("icon", page.icon);
      tab.context.getSharedPreferences("saved_pages", 0).edit().putString(page.filename, json.toString()).apply();
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    Messages.show(tab.context, "Page saved: " + page.title, null, 0, null, null, 30, null);
  }
}
