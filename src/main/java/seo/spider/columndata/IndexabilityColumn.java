package seo.spider.columndata;

import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.IndexabilityStore;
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
    boolean enabled = results.getConfigState().getSpiderConfig().isIndexabilityEnabled();
    IndexabilityStore store = record.getCrawlContext().getIndexabilityStore();
    return enabled
        ? IndexabilityChecks.toIndexability(store.getIndexabilityStatus(record)) : null;
  }
}
