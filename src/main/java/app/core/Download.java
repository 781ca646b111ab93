/*
 * Hands one browser download to TransferService: start checks the URL, names a file in the app's
 * external Downloads folder and sends a JSON description as the "downloadDataJSON" extra. Any
 * failure goes to onError instead of being thrown.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import resonance.http.httpdownloader.services.TransferService;

public final class Download {
  public final Context context;
  public final String url;
  public final String name;
  public final Function2<Download, Exception, Unit> onError;
  /**
   * The creation time in milliseconds doubles as the id TransferService uses to match repeated
   * requests for a download.
   */
  public final long id = System.currentTimeMillis();

  public Download(Context context, String url, String name, Function2<Download, Exception, Unit> onError) {
    this.context = context;
    this.url = url;
    this.name = name;
    this.onError = onError;
  }

  public void start() {
    try {
      // Constructing the URL rejects unsupported schemes; the test shows "blob:" failing with
      // "unknown protocol: blob".
      new URL(url);
      File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
      JSONObject json = new JSONObject().put("from", "browser").put("id", id).put("url", url)
          .put("fileUri", Uri.fromFile(file).toString());
      context.startService(new Intent(context, TransferService.class).putExtra("downloadDataJSON", json.toString()));
    } catch (Exception e) {
      onError.invoke(this, e);
    }
  }
}
