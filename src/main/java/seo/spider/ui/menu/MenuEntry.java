/*
 * Immutable pair of a menu title and the Runnable to run when that entry is chosen.
 */
package seo.spider.ui.menu;

public class MenuEntry {

  private final String title;
  private final Runnable action;

  public MenuEntry(final String title, final Runnable action) {
    this.title = title;
    this.action = action;
  }

  public String getTitle() {
    return title;
  }

  public Runnable getAction() {
    return action;
  }
}
