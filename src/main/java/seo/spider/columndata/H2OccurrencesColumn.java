/*
 * Column headed "Occurrences" that gives how many H2 texts the crawled URL has.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class H2OccurrencesColumn extends DisplayColumn {
  public H2OccurrencesColumn() {
    super("Occurrences", 100);
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    return Integer.valueOf(result.getH2Texts().size());
  }
}
