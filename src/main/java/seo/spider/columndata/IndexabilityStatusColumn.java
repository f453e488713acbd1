/*
 * Shows the text of the reasons behind a record's indexability, taken straight from
 * IndexabilityChecks. The cell is null whenever indexability extraction is turned off in the crawl
 * configuration.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import seo.spider.results.ResultsAccessor;

/** 
 * Indexability Status column.
 * 
 */
public class IndexabilityStatusColumn extends DisplayColumn {

  private final ResultsAccessor results;

  public IndexabilityStatusColumn(ResultsAccessor results) {
    super("Indexability Status", 200);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled = results.getConfigState().getCrawlConfig().getExtractIndexability();
    return enabled ? IndexabilityChecks.getReasonsText(record) : null;
  }
}
