/*
 * Column headed "Occurrences" that gives the size of the list the record returns from
 * getHreflangAll.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class HreflangOccurrencesColumn extends DisplayColumn {
  public HreflangOccurrencesColumn() {
    super("Occurrences", 100);
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    return Integer.valueOf(result.getHreflangAll().size());
  }
}
