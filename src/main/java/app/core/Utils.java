/*
 * Helpers for turning an exception into a message and for giving a file name its next numbered
 * form.
 */
package app.core;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {
  public static String describe(Exception e, String tag) {
    Log.e(tag, "describe", e);
    // Falls back to the class name when there is no message, so the result is never null.
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }

  /** page.mht -> page(1).mht, page(1).mht -> page(2).mht */
  public static String incrementName(String name) {
    // The lazy first group grows only until the rest matches the whole name, so the extension is
    // the part after the last dot: "a.b.mht" splits as "a.b" and ".mht".
    Matcher parts = Pattern.compile("(.*?)(?:\\((\\d+)\\))?(\\.[^.]*)?").matcher(name);
    parts.matches();
    // Example: "http___a.test_.mht" has no number and gets "(1)" before the extension,
    // "http___a.test_(1).mht"; "notes" with no extension becomes "notes(1)".
    long number = parts.group(2) == null ? 1 : Long.parseLong(parts.group(2)) + 1;
    return parts.group(1) + "(" + number + ")" + (parts.group(3) == null ? "" : parts.group(3));
  }
}
