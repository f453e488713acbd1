/*
 * Shows a record's impressions as supplied by SearchConsoleData; the no-argument constructor
 * builds a visible column, the other lets the caller choose visibility.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Impressions column.
 * 
 */
public class ImpressionsColumn extends DisplayColumn {

  public ImpressionsColumn(boolean visible) {
    super("Impressions", "Impressions", 100, visible);
  }

  public ImpressionsColumn() {
    this(true);
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    return seo.spider.google.searchconsole.SearchConsoleData.getImpressions(url);
  }
}
