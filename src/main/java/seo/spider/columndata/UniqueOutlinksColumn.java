/*
 * Shows a record's unique internal outlink count, or null when internal links are not stored; the
 * count comes from the record's own outbound link counts, not link storage.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.results.ResultsAccessor;

/** 
 * Unique-Outlinks column.
 * 
 */
public class UniqueOutlinksColumn extends DisplayColumn {
  
  private final ResultsAccessor results;

  public UniqueOutlinksColumn(ResultsAccessor results) {
    super("Unique Outlinks", 120);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled = 
        results.getConfigState().getCrawlConfig().getStoreInternalLinks();
    return enabled ? record.getOutboundLinkCounts().getUniqueInternalOutlinks() : null;
  }
}
