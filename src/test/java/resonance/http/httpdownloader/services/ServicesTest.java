package resonance.http.httpdownloader.services;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.transfer.document.*;
import app.transfer.service.callbacks.TransferCallbackSetter;
import app.transfer.service.common.Transfer;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import resonance.http.httpdownloader.ApplicationClass;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
  private static final String DOCS = "content://docs/";
  /**
   * Static because Robolectric creates the Docs provider, which has no reference to the test
   * object; setUp points it at a new folder for every test.
   */
  private static File docs;
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * The server thread adds entries while the test thread reads them, hence a copy-on-write list.
   */
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private HttpServer server;

  /** The host's part: documents content://docs/NAME, files in a folder. */
  public static class Docs extends ContentProvider {
    private static File file(Uri uri) {
      return new File(docs, uri.getLastPathSegment());
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // The message "No document " + uri is what aMissingPartFailsTheJoin expects to see as the
      // failure notification's text.
      if (!file(uri).exists()) throw new FileNotFoundException("No document " + uri);
      return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
      // Ignores the requested columns and returns one row with only _size; File.length gives 0 for
      // a file that does not exist.
      MatrixCursor cursor = new MatrixCursor(new String[] {"_size"});
      cursor.addRow(new Object[] {file(uri).length()});
      return cursor;
    }

    @Override public Bundle call(String method, String arg, Bundle extras) {
      // Ignores method and arg and deletes the file named by the "uri" extra; it throws when
      // delete returns false, for example when the file is already gone.
      if (!file(extras.getParcelable("uri")).delete()) throw new IllegalStateException("No document");
      return null;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
  }

  /** 0123456789; /whole ignores Range; /missing: 404. */
  @Before public void setUp() throws Exception {
    // A fresh folder per test, so documents written by one test never reach another.
    docs = Files.createTempDirectory("docs").toFile();
    Robolectric.setupContentProvider(Docs.class, "docs");
    // Port 0 lets the system pick a free port; download reads the actual port back from
    // getAddress().
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      String range = exchange.getRequestHeaders().getFirst("Range");
      requests.add(path + " " + range);
      // All non-digits are stripped from the header, so "bytes=4-" gives 4; -1 stands for no Range
      // or for /whole, which both mean a full answer.
      int from = range == null || path.equals("/whole") ? -1 : Integer.parseInt(range.replaceAll("\\D", ""));
      // For from = 4 the body is "456789", six bytes; -1 is clamped to 0, giving all ten.
      byte[] body = Arrays.copyOfRange("0123456789".getBytes(), Math.max(from, 0), 10);
      // /missing answers 404 but still sends the body; otherwise 200 for a full body and 206 for a
      // ranged one.
      exchange.sendResponseHeaders(path.equals("/missing") ? 404 : from < 0 ? 200 : 206, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }

  @After public void tearDown() {
    server.stop(0);
  }

  private String download(long id, String path, String doc, String more) throws Exception {
    // Names starting with "p" begin with the four bytes "0123", which the resume test needs; every
    // other document starts out empty.
    write(doc, doc.startsWith("p") ? "0123" : "");
    // The keys are unquoted and the strings single-quoted, which org.json's lenient parser
    // accepts; more is appended as it is, so it must begin with a comma.
    return "{id:" + id + ",url:'http://127.0.0.1:" + server.getAddress().getPort() + path + "',fileUri:'" + DOCS + doc + "'" + more + "}";
  }

  private static Intent intent(String json) {
    return new Intent().putExtra("downloadDataJSON", json);
  }

  private static void write(String doc, String text) throws Exception {
    Files.writeString(new File(docs, doc).toPath(), text);
  }

  private static boolean holds(String doc, String text) {
    return new String(kotlin.io.FilesKt.readBytes(new File(docs, doc))).equals(text);
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    boolean ok = false;
    // The condition is checked before each sleep, giving at most 500 tries of 10 ms, about five
    // seconds in all; ok keeps the last result for the assertion.
    for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
      Thread.sleep(10);
      shadowOf(getMainLooper()).idle();
    }
    assertTrue(ok);
  }

  private static TransferService initialized() throws InterruptedException {
    TransferService service = Robolectric.buildService(TransferService.class).create().get();
    await(() -> service.initialized);
    return service;
  }

  @Test public void startUpMovesConfigsLoadsDownloadsPingsThenHandlesQueuedIntentsInOrder() throws Exception {
    File external = new File(app.getExternalFilesDir(null), "configs");
    external.mkdirs();
    // A config in the external files folder; the assertion that this folder is gone shows start-up
    // moves it, and findDownload(1) shows it is loaded.
    Files.writeString(new File(external, "1.json").toPath(), "{id:1,fileUri:'content://docs/x',joinInfo:{next:2}}");
    // Read before the service exists; the first PING must carry this value plus one.
    long counter = ApplicationClass.intentCounter;
    ServiceController<TransferService> controller = Robolectric.buildService(TransferService.class);
    TransferService service = controller.get();
    // Sent before create() to show intents are queued until start-up ends; the 404 must leave
    // "bad" empty without stopping the later download.
    service.onReceive(intent(download(10, "/missing", "bad", "")));
    // Malformed JSON must not stop the intent that follows it.
    service.onReceive(intent("not json"));
    service.onReceive(intent(download(11, "/file", "good", "")));
    List<Intent> pings = new ArrayList<>();
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        pings.add(intent);
      }
    }, new IntentFilter("PING"));
    controller.create();
    await(() -> holds("good", "0123456789"));
    assertTrue(holds("bad", ""));
    // downloaded is 10, the full body length, as saved in the config for id 11.
    assertEquals(10, new JSONObject(Files.readString(new File(app.getFilesDir(), "configs/11.json").toPath())).getLong("downloaded"));
    assertFalse(external.exists());
    Download loaded = service.findDownload(1);
    assertTrue(loaded.active && loaded.source != null && loaded.transferCallback instanceof TransferCallbackSetter);
    // Idles once more so that the queued local PING broadcast is delivered to the receiver.
    shadowOf(getMainLooper()).idle();
    assertEquals(counter + 1, pings.get(0).getLongExtra("intentId", 0));
  }

  @Test public void resumesAtTheRecordedOffsetTheDocumentEndOrFromTheStart() throws Exception {
    TransferService service = initialized();
    // p1 already holds "0123" but records downloaded:2, so the request is bytes=2- and "23456789"
    // is written from offset 2.
    service.onReceive(intent(download(30, "/file", "p1", ",resume:true,downloaded:2")));
    // With no downloaded value the current document length, 4, becomes the offset.
    service.onReceive(intent(download(31, "/file", "p2", ",resume:true")));
    // /whole answers 200 with all ten bytes despite bytes=4-, so the document must be rewritten
    // from the start to end up as "0123456789".
    service.onReceive(intent(download(32, "/whole", "p3", ",resume:true,downloaded:4")));
    await(() -> holds("p3", "0123456789"));
    assertTrue(holds("p1", "0123456789") && holds("p2", "0123456789"));
    assertEquals(List.of("/file bytes=2-", "/file bytes=4-", "/whole bytes=4-"), requests);
  }

  @Test public void chainedPartsStartTheNextAndTheLastStartsTheJoiner() throws Exception {
    File configs = new File(app.getFilesDir(), "configs");
    configs.mkdirs();
    // Configs 41 and 42 exist before start-up; only 40 arrives as an intent, so 41 and 42 start
    // only through the next links, and 42, which lists parts and output, ends the chain.
    Files.writeString(new File(configs, "41.json").toPath(), download(41, "/file", "c1", ",joinInfo:{next:42}"));
    Files.writeString(new File(configs, "42.json").toPath(), download(42, "/file", "c2",
        ",joinInfo:{parts:['content://docs/c0','content://docs/c1','content://docs/c2'],output:'content://docs/out'}"));
    TransferService service = initialized();
    service.onReceive(intent(download(40, "/file", "c0", ",joinInfo:{next:41}")));
    Intent[] joiner = new Intent[1];
    // getNextStartedService gives null until some service is started, so the poll waits for the
    // JoinerService start.
    await(() -> (joiner[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
    assertEquals(JoinerService.class.getName(), joiner[0].getComponent().getClassName());
    assertArrayEquals(new String[] {DOCS + "c0", DOCS + "c1", DOCS + "c2"}, joiner[0].getStringArrayExtra("parts"));
    assertEquals(DOCS + "out", joiner[0].getStringExtra("output"));
    assertTrue(holds("c2", "0123456789"));
  }

  @Test public void documentSourceWritesAtTheTransferOffsetReadsMeasuresAndDeletes() throws Exception {
    write("d", "hello");
    Download download = new Download(new JSONObject("{resume:true,fileUri:'content://docs/d'}"));
    // With this transfer the assertions below put reads at the document start and writes at offset
    // 4.
    download.transfer = new Transfer(0, 4, false);
    DocumentSource source = new DocumentSource(app, download);
    assertEquals("hel", new String(source.read(3)));
    // Only the first two bytes of "XYZ" are written, at offset 4: "hello" becomes "hellXY", six
    // bytes.
    source.write("XYZ".getBytes(), 2);
    assertEquals(6, source.length());
    source.close();
    assertTrue(holds("d", "hellXY"));
    assertTrue(source.delete());
    // The first delete removes the file; the second finds nothing and reports false.
    assertFalse(source.delete());
  }

  private static Notification result(JoinerService service, String title) throws InterruptedException {
    Notification[] shown = new Notification[1];
    // notificationManager may still be null right after start, so it is checked first; id 2832 is
    // polled until it shows the wanted title.
    await(() -> service.notificationManager != null && (shown[0] = shadowOf(service.notificationManager).getNotification(2832)) != null
        && title.equals(shadowOf(shown[0]).getContentTitle()));
    return shown[0];
  }

  private static JoinerService join(String... parts) {
    return Robolectric.buildService(JoinerService.class, new Intent().putExtra("parts", parts)
        .putExtra("output", DOCS + "out")).create().startCommand(0, 1).get();
  }

  @Test public void joinsPartsInOrderAndNotifies() throws Exception {
    write("a", "abc");
    write("b", "de");
    write("out", "");
    JoinerService service = join(DOCS + "a", DOCS + "b");
    Notification done = result(service, "Joined 2 files");
    assertTrue(holds("out", "abcde"));
    // The speed line has exactly one decimal digit and a unit of B, KB or MB.
    assertTrue(shadowOf(done).getContentText().toString().matches("Speed:\\d+\\.\\d (B|KB|MB)/s"));
    // A second start with only part a; once running is false, total is 3, the size of "abc".
    service.onStartCommand(new Intent().putExtra("parts", new String[] {DOCS + "a"}).putExtra("output", DOCS + "out"), 0, 2);
    await(() -> !JoinerService.running);
    assertEquals(3, service.joiner.total);
  }

  @Test public void aMissingPartFailsTheJoin() throws Exception {
    write("out", "");
    Notification failed = result(join(DOCS + "none"), "Joining failed");
    assertEquals("No document content://docs/none", shadowOf(failed).getContentText());
  }
}
