/*
 * Runs downloads one at a time. Each request carries a "downloadDataJSON" extra; onReceive, under
 * lock, stores it in pendingIntents until initialization is done, otherwise finds or creates the
 * Download with that id, skips it when a transfer is already active, builds a Transfer from the
 * bytes already recorded, saves the config and queues the Transfer, starting I/O only when the
 * queue was empty. startIo streams the response into the download's source on its own thread,
 * saves progress, then continues a join chain or starts JoinerService, and calls StartIoTask.
 */
package resonance.http.httpdownloader.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.transfer.document.Download;
import app.transfer.service.callbacks.IntentDescriber;
import app.transfer.service.callbacks.RunningFlagSupplier;
import app.transfer.service.callbacks.ServiceInitializer;
import app.transfer.service.callbacks.ServiceRef;
import app.transfer.service.callbacks.StartIoTask;
import app.transfer.service.callbacks.TransferMetadataFactory;
import app.transfer.service.common.FileUtils;
import app.transfer.service.common.Transfer;

public final class TransferService extends Service {
  /**
   * Static and volatile; set in onCreate and cleared in onDestroy.
   */
  public static volatile boolean running;

  public LocalBroadcastManager broadcastManager;
  public volatile boolean initialized;
  public List<Download> downloads = new ArrayList<>();
  /**
   * Requests that arrive before initialized is set wait here.
   */
  public final Queue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();
  /**
   * Transfers in arrival order; one added to an empty queue starts at once.
   */
  public final Queue<Transfer> queue = new ArrayDeque<>();
  public final Lock lock = new ReentrantLock();

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    running = true;
    broadcastManager = LocalBroadcastManager.getInstance(this);
    // Initialization runs off the main thread; until it sets initialized, onReceive only stores
    // requests.
    new Thread(() -> new ServiceInitializer(this).invoke()).start();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // Start requests take the same path as dispatch.
    onReceive(intent);
    return START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    running = false;
  }

  public void onReceive(Intent intent) {
    lock.lock();
    try {
      // Before initialization the request is only stored; nothing is parsed yet.
      if (!initialized) {
        pendingIntents.add(intent);
        return;
      }
      FileUtils.log("TransferService", new Object[] {"onReceive:", new IntentDescriber(intent).invoke()}, null, null, 12);
      JSONObject json = new JSONObject(intent.getStringExtra("downloadDataJSON"));
      // getLong throws JSONException when id is absent, ending this request in the catch below.
      Download download = findDownload(json.getLong("id"));
      if (download == null) {
        download = new Download(json);
        // TransferMetadataFactory chooses the source from the document URI.
        download.setSource(new TransferMetadataFactory(this, download).invoke(download.fileUri));
        if (download.joinInfo != null) {
          download.transferCallback = new ServiceRef(this);
        }
        downloads.add(download);
      }
      // A repeated request for a download that is already transferring does not start a second
      // run.
      if (download.transfer != null) {
        return;
      }
      long offset = download.downloadedBytes();
      // append is true only for a resumable download with nothing recorded: resume with 0 bytes
      // gives append true, and startIo then starts at the document's current length; resume with
      // 1000 bytes gives offset 1000 and append false.
      Transfer transfer = new Transfer(download.id, offset, download.resume && offset == 0);
      download.transfer = transfer;
      if (download.transferCallback != null) {
        download.transferCallback.invoke(transfer, download.url);
      }
      // The config is written before I/O starts, so the download is on disk even if no byte
      // arrives.
      download.save(this);
      queue.add(transfer);
      // Size 1 means no other transfer is ahead, so this one starts now; otherwise it waits in the
      // queue.
      if (queue.size() == 1) {
        startIo(this, download, transfer);
      }
    } catch (JSONException ignored) {
      // IntentDescriber has logged it.
    } finally {
      lock.unlock();
    }
  }

  public void dispatch(String json) {
    // Lets JSON text be handled like a received intent, with the same locking and checks.
    onReceive(new Intent().putExtra("downloadDataJSON", json));
  }

  /**
   * Linear search by id; null when the service holds no such download.
   */
  public Download findDownload(long id) {
    for (Download download : downloads) {
      if (download.id == id) {
        return download;
      }
    }
    return null;
  }

  public static void startIo(TransferService service, Download download, Transfer transfer) {
    new Thread(() -> {
      boolean finished = false;
      try {
        if (transfer.append) {
          // For an append run the offset is the length already in the document, so writing
          // continues at its end.
          transfer.offset = download.source.length();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(download.url).openConnection();
        if (download.resume) {
          // Range asks for the bytes from the offset on, for example "bytes=5000-".
          connection.setRequestProperty("Range", "bytes=" + transfer.offset + "-");
        }
        // HTTP 200 rather than 206 means no range was applied.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
          // The whole file comes: the document is written again from its start.
          transfer.offset = 0;
          transfer.append = false;
        }
        // downloaded restarts from the offset so it matches the document after each chunk.
        download.downloaded = transfer.offset;
        try (InputStream input = connection.getInputStream()) {
          byte[] buffer = new byte[8192];
          int count = 0;
          // Stops early when RunningFlagSupplier returns false; count is assigned only while the
          // flag is true, so a stop leaves it at 0 or more.
          while (RunningFlagSupplier.instance.invoke() && (count = input.read(buffer)) >= 0) {
            download.source.write(buffer, count);
            download.downloaded += count;
          }
          // Only a stream read to its end, -1, counts as finished; a stop or an exception leaves
          // finished false, so no join step follows.
          finished = count < 0;
        }
        download.source.close();
      } catch (Exception e) {
        // Failures are logged, not rethrown, so the steps below run on every outcome.
        FileUtils.log("TransferService", new Object[] {"startIo: transfer failed", download.id, e}, null, null, 12);
      }
      // Clearing and saving on every outcome lets a later request for this id start a new run.
      download.transfer = null;
      download.save(service);
      JSONObject joinInfo = download.joinInfo;
      if (finished && joinInfo != null) {
        // "next" names the following download in the chain; onFinish, installed by ServiceRef,
        // receives its id.
        if (joinInfo.has("next")) {
          transfer.onFinish.invoke(joinInfo.optLong("next"));
        } else {
          // Without "next" this was the last part, so the part URIs and the output go to
          // JoinerService.
          JSONArray array = joinInfo.optJSONArray("parts");
          String[] parts = new String[array.length()];
          for (int i = 0; i < parts.length; i++) {
            parts[i] = array.optString(i);
          }
          service.startService(new Intent(service, JoinerService.class).putExtra("parts", parts)
              .putExtra("output", joinInfo.optString("output")));
        }
      }
      // Called after every outcome, whether the transfer finished, stopped or failed.
      new StartIoTask(service, transfer).invoke();
    }).start();
  }
}
