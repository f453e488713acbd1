/*
 * Shows a record's internal outlink count, taken from its own outbound link counts, or null when
 * the crawl configuration does not store internal links.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.results.ResultsAccessor;

/** 
 * Outlinks column.
 * 
 */
public class OutlinksColumn extends DisplayColumn {

  private final ResultsAccessor results;

  public OutlinksColumn(ResultsAccessor results) {
    super("Outlinks", 75);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled =
        results.getConfigState().getCrawlConfig().getStoreInternalLinks();
    return enabled ? record.getOutboundLinkCounts().getInternalOutlinks() : null;
  }
}
