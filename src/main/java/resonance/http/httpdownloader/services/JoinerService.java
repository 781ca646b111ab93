/*
 * Joins part documents into one output in the background. onStartCommand takes the part and output
 * URIs from the intent, starts a polling thread running JoinerPollingTask, and starts a worker
 * that wraps each URI as a Source and runs Joiner.join. The static running flag is true while the
 * worker copies; the worker clears it, waits for the polling thread, then reports success with the
 * part count or failure with the message, both on the main thread.
 */
package resonance.http.httpdownloader.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.transfer.document.Download;
import app.transfer.service.callbacks.JoinFailureRef;
import app.transfer.service.callbacks.JoinSuccessRef;
import app.transfer.service.callbacks.JoinerPollingTask;
import app.transfer.service.common.Joiner;
import app.transfer.service.common.Source;
import app.transfer.service.util.ViewUtils;

public final class JoinerService extends Service {
  /**
   * Volatile because the worker thread writes it while other threads read it.
   */
  public static volatile boolean running;

  public NotificationManager notificationManager;
  public final Joiner joiner = new Joiner();
  private NotificationCompat.Builder builder;

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Synchronized and lazy, so the channel and builder are created once even if two threads ask at
   * the same time.
   */
  public synchronized NotificationCompat.Builder notificationBuilder() {
    if (builder == null) {
      notificationManager.createNotificationChannel(new NotificationChannel("joiner", "Joiner", NotificationManager.IMPORTANCE_LOW));
      builder = new NotificationCompat.Builder(this, "joiner").setSmallIcon(android.R.drawable.stat_sys_download);
    }
    return builder;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    notificationManager = getSystemService(NotificationManager.class);
    String[] parts = intent.getStringArrayExtra("parts");
    String output = intent.getStringExtra("output");
    // Set before the polling thread starts, so that thread sees the join as running from its first
    // check.
    running = true;
    Thread polling = new Thread(() -> new JoinerPollingTask(this).invoke());
    polling.start();
    new Thread(() -> {
      String failure = null;
      int count = 0;
      try {
        List<Source> sources = new ArrayList<>();
        for (String part : parts) {
          sources.add(source(part));
        }
        // An exception while opening any part leaves count at 0 and skips the join.
        count = joiner.join(sources, source(output));
      } catch (Throwable e) {
        // String.valueOf turns a null message into "null", so failure is non-null for every caught
        // error and the failure branch is taken.
        failure = String.valueOf(e.getMessage());
      }
      running = false;
      try {
        // The result must not be overwritten by a last progress notification.
        polling.join();
      } catch (InterruptedException ignored) {
      }
      if (failure == null) {
        new JoinSuccessRef(this).invoke(count);
      } else {
        new JoinFailureRef(this).invoke(failure);
      }
    }).start();
    return START_NOT_STICKY;
  }

  private Source source(String fileUri) {
    // A Download built from only a fileUri is enough for createSource; its other fields take their
    // opt defaults.
    return ViewUtils.createSource(this, new Download(new JSONObject(Map.of("fileUri", fileUri))));
  }

  public static void updateSpeed(JoinerService service) {
    service.joiner.updateSpeed();
  }

  public static void updateNotification(JoinerService service) {
    Joiner joiner = service.joiner;
    NotificationCompat.Builder builder = service.notificationBuilder();
    // Percent done: 50 MB of 200 MB gives 25; max(total, 1) keeps a zero total from dividing by
    // zero.
    builder.setProgress(100, (int) (joiner.done * 100 / Math.max(joiner.total, 1)), false);
    builder.setContentTitle("Joining files");
    builder.setContentText("Speed:" + joiner.formatSpeed(1));
    builder.setOngoing(true);
    // A fixed id makes each call replace the previous notification instead of adding another.
    service.notificationManager.notify(2832, builder.build());
  }
}
