package seo.spider.ui.menu;

import seo.spider.ui.BaseReportExporter;

public class MenuEntry {

  private final String title;
  private final Runnable action;

  public MenuEntry(final String title, final Runnable action) {
    this.title = title;
    this.action = action;
  }

  public String getTitle() {
    return BaseReportExporter.toSlug(title);
  }

  public Runnable getAction() {
    return action;
  }
}
