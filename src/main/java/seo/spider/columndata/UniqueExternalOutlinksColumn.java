/*
 * Shows a record's unique external outlink count from its outbound link counts. The cell is null
 * when the crawl configuration does not store external links, unlike the internal outlink columns,
 * which check internal link storage.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import seo.spider.results.ResultsAccessor;

/**
 * Unique External Outlinks column.
 * 
 */
public class UniqueExternalOutlinksColumn extends DisplayColumn {

  private final ResultsAccessor results;

  public UniqueExternalOutlinksColumn(ResultsAccessor results) {
    super(UiStrings.getTableColumnUniqueExternalOutlinks(), 180);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    boolean enabled = results.getConfigState().getCrawlConfig().getStoreExternalLinks();
    return enabled ? url.getOutboundLinkCounts().getUniqueExternalOutlinks() : null;
  }
}
