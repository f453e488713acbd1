/*
 * Shows the clicks that the Search Console data holds for a URL; the column starts visible unless
 * it is built with false.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Clicks column.
 * 
 */
public class ClicksColumn extends DisplayColumn {

  public ClicksColumn(boolean visible) {
    super("Clicks", "Clicks", 100, visible);
  }

  public ClicksColumn() {
    this(true);
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    return seo.spider.google.searchconsole.SearchConsoleData.getClicks(url);
  }
}
