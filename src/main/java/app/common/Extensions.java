/*
 * String and bitmap helpers: address normalization for the address bar and encoding an icon as
 * text.
 */
package app.common;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class Extensions {
  /** Trims the text and puts http:// in front when it has no scheme. */
  public static String normalize(String url) {
    String text = url.trim();
    return text.contains("://") ? text : "http://" + text;
  }

  public static String encodeIcon(Bitmap icon) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    icon.compress(Bitmap.CompressFormat.PNG, 100, out);
    // NO_WRAP keeps the Base64 text on one line with no newline characters.
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
  }
}
