/*
 * Saves the current tab's page as an .mht web archive under the app's external "saved-pages"
 * directory. It refuses while the page is loading, picks a file name that is not yet taken, and
 * builds a SavedPage record from the title, path, time and favicon. SaveCallback receives that
 * record when the write finishes.
 */
package app.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.io.File;

import app.common.Extensions;
import app.common.models.SavedPage;
import app.core.Utils;
import app.ui.Messages;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SavePageAction extends Lambda<Unit> implements Function0<Unit> {
  public final BrowserFragment fragment;

  public SavePageAction(BrowserFragment browserFragment) {
    super(0);
    this.fragment = browserFragment;
  }

  @Override public Unit invoke() {
    savePage();
    return Unit.INSTANCE;
  }

  public final void savePage() {
    // A page that is still loading is not saved, and the user is told to try later.
    if (fragment.activity.currentTab().loading) {
      Messages.show(fragment.activity, "Can't save page while it is loading. Try again later", null, 0, null, null, 30, null);
    } else {
      WebTab currentTab = fragment.activity.currentTab();
      WebView webView = currentTab.webView;
      if (webView != null) {
        // The page title, cut to 30 characters, becomes the base of the file name.
        String safeTitle = WebTab.safeTitle(currentTab, 30, false, null, 6);
        File saveDir = new File(currentTab.context.getExternalFilesDir(null), "saved-pages");
        // The directory is created when missing, so the exists checks below look in a real folder.
        saveDir.mkdirs();
        File pagesPath = new File(saveDir, safeTitle + ".mht");
        // pick the next free file name
        while (pagesPath.exists()) {
          String name = pagesPath.getName();
          // Each pass builds the next candidate from the current name, until the path is free.
          pagesPath = new File(saveDir, Utils.incrementName(name));
        }
        String title = webView.getTitle();
        if (title == null) {
          title = "Unknown page";
        }
        String filename = pagesPath.getAbsolutePath();
        Bitmap favicon = webView.getFavicon();
        // The favicon is encoded only when the WebView has one; otherwise the record has a null
        // icon.
        String icon = favicon != null ? Extensions.encodeIcon(favicon) : null;
        SavedPage item = new SavedPage(title, filename, System.currentTimeMillis(), icon);
        // The false flag makes WebView write to exactly the path chosen above.
        webView.saveWebArchive(pagesPath.getAbsolutePath(), false, new SaveCallback(currentTab, item));
      }
    }
  }
}
