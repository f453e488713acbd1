/*
 * Shows whether a record is indexable, derived from its indexability reasons text. When
 * indexability extraction is off in the crawl configuration the cell is null and no reasons are
 * computed.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.results.ResultsAccessor;

/**
 * Indexability column.
 * 
 */
public class IndexabilityColumn extends DisplayColumn {

  private final ResultsAccessor results;

  public IndexabilityColumn(ResultsAccessor results) {
    super("Indexability", 135);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled = results.getConfigState().getCrawlConfig().getExtractIndexability();
    return enabled
        ? IndexabilityChecks.getIndexability(IndexabilityChecks.getReasonsText(record)) : null;
  }
}
