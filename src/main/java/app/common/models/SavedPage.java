/*
 * Record of a saved page; SaveCallback writes its title, filename, time and optional icon as JSON
 * fields.
 */
package app.common.models;

public final class SavedPage {
  public final String title;
  public final String filename;
  public final long time;
  public final String icon;

  public SavedPage(String title, String filename, long time, String icon) {
    this.title = title;
    this.filename = filename;
    this.time = time;
    this.icon = icon;
  }
}
