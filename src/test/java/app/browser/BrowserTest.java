/*
 * Robolectric tests that drive Browser through its lifecycle with an ActivityController and check
 * opening tabs while paused, address normalization, the external-browser and history menu items,
 * page saving and downloads. Messages are posted to the main looper, so toast idles it before
 * reading the latest toast text.
 */
package app.browser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.*;
import android.widget.*;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import resonance.http.httpdownloader.R;
import resonance.http.httpdownloader.activities.*;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private ActivityController<Browser> controller;
  private Browser browser;

  /** Plays the WebView's part in saving an archive, which Robolectric's WebView does not. */
  @Implements(WebView.class)
  public static class ArchivingWebView extends ShadowWebView {
    @Implementation protected void saveWebArchive(String name, boolean autoname, ValueCallback<String> callback) throws Exception {
      Files.writeString(new File(name).toPath(), "archive");
      callback.onReceiveValue(name);
    }
  }

  @Before public void start() {
    // deferred is static, so it is reset here; a value left by an earlier test would change when
    // tabs open.
    Browser.deferred = true;
    controller = Robolectric.buildActivity(Browser.class, view("http://a.test/")).create();
    browser = controller.get();
    // While deferred, the launch intent's tab is only queued, so no tab exists after create.
    assertEquals(0, browser.fragment.tabs.tabs.size());
    controller.start().resume();
  }

  private static Intent view(String url) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  }

  private EditText address() {
    return (EditText) browser.findCachedViewById(R.id.address);
  }

  private WebViewClient client() {
    return shadowOf(browser.currentTab().webView).getWebViewClient();
  }

  private static String toast() {
    shadowOf(getMainLooper()).idle();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test public void opensUrlsInTabsWaitingWhilePaused() {
    assertEquals("http://a.test/", address().getText().toString());
    // Pausing sets deferred, so the second intent is queued and the tab count stays 1.
    controller.pause().newIntent(view("http://b.test/"));
    assertEquals(1, browser.fragment.tabs.tabs.size());
    controller.resume();
    // After resume the queued tab is appended at index 1 and made current.
    assertEquals(1, browser.fragment.tabs.current);
    assertEquals("http://b.test/", address().getText().toString());
    address().setText(" example.com ");
    address().onEditorAction(EditorInfo.IME_ACTION_GO);
    assertEquals("http://example.com", shadowOf(browser.currentTab().webView).getLastLoadedUrl());
  }

  @Test public void opensAddressInAnotherBrowserOrSaysThereIsNone() {
    address().setText("example.com");
    shadowOf(browser).clickMenuItem(1);
    // The first request is made before activity checking is enabled, so the started intent is
    // recorded.
    assertEquals(view("http://example.com").toUri(0), shadowOf(browser).getNextStartedActivity().toUri(0));
    // From here Robolectric checks whether an activity can handle each intent; none is registered,
    // so the second attempt ends in the toast below.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    address().setText("ftp://example.com");
    shadowOf(browser).clickMenuItem(1);
    assertEquals("No installed browsers found.", toast());
  }

  @Test public void historyListsVisitedPagesNewestFirstAndOpensOne() {
    WebView webView = browser.currentTab().webView;
    client().onPageFinished(webView, "http://old.test/");
    // Advancing the clock by one second gives the second visit a later time, so the newest-first
    // order is decided.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    client().onPageFinished(webView, "http://new.test/");
    shadowOf(browser).clickMenuItem(2);
    Intent intent = shadowOf(browser).getNextStartedActivity();
    controller.pause();
    HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    ListView list = history.getListView();
    assertEquals("http://new.test/", list.getItemAtPosition(0));
    list.performItemClick(null, 1, 1);
    Intent open = shadowOf(history).getNextStartedActivity();
    // The reorder intent reaches the existing Browser through onNewIntent, and after resume its
    // tab is current.
    controller.newIntent(open).resume();
    assertEquals("http://old.test/", address().getText().toString());
  }

  @Config(shadows = ArchivingWebView.class)
  @Test public void savesPageUnderTheNextFreeNameButNotWhileLoading() throws Exception {
    File pages = new File(app.getExternalFilesDir(null), "saved-pages");
    // A started page sets loading, which makes the save refuse.
    client().onPageStarted(browser.currentTab().webView, "http://a.test/", null);
    shadowOf(browser).clickMenuItem(3);
    assertEquals("Can't save page while it is loading. Try again later", toast());
    // The refused save created no saved-pages folder.
    assertNull(pages.list());
    client().onPageFinished(browser.currentTab().webView, "http://a.test/");
    shadowOf(browser).clickMenuItem(3);
    // Saving twice: the second archive must take the next free name, "http___a.test_(1).mht".
    shadowOf(browser).clickMenuItem(3);
    File second = new File(pages, "http___a.test_(1).mht");
    assertEquals("archive", Files.readString(second.toPath()));
    assertEquals("Page saved: http://a.test/", toast());
    // The record is keyed by the archive's absolute path.
    String record = app.getSharedPreferences("saved_pages", 0).getString(second.getAbsolutePath(), null);
    assertEquals("http://a.test/", new JSONObject(record).getString("title"));
  }

  @Test public void pageDownloadsGoToTheTransferServiceOrReportTheFailure() throws Exception {
    WebTab tab = browser.currentTab();
    // guessFileName takes "f.zip" from the URL; the service intent then carries from, url and a
    // fileUri in the Download folder.
    shadowOf(tab.webView).getDownloadListener().onDownloadStart("http://a.test/f.zip", "", null, "application/zip", 3);
    assertEquals("f.zip", tab.pendingArchive.name);
    JSONObject json = new JSONObject(shadowOf(browser).getNextStartedService().getStringExtra("downloadDataJSON"));
    assertEquals("browser http://a.test/f.zip", json.get("from") + " " + json.get("url"));
    assertTrue(json.getString("fileUri").matches("file:///.*/Download/f.zip"));
    // A blob URL fails in Download.start, and the error reaches the user as a toast.
    shadowOf(tab.webView).getDownloadListener().onDownloadStart("blob:http://a.test/x", "", null, "text/plain", 3);
    assertEquals("Could not initiate download: unknown protocol: blob", toast());
  }
}
