/*
 * Shows a record's body size, or null when page size extraction is off in the crawl configuration.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import seo.spider.results.ResultsAccessor;

/**
 * Size column.
 */
public class SizeColumn extends DisplayColumn {

  private final ResultsAccessor results;

  public SizeColumn(ResultsAccessor results) {
    super("Size", "Size", "Size (bytes)", 75, true);
    this.results = results;
  }

  @Override
  public String format(Object obj) {
    // Turns the stored Integer byte count into a display size string; the cast assumes the cell
    // holds an Integer, as computeValue produces.
    return DigitalStorageConversions.getDisplaySize((Integer) obj);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled = results.getConfigState().getCrawlConfig().getExtractPageSize();
    return enabled ? Integer.valueOf(record.getBodySize()) : null;
  }
}
