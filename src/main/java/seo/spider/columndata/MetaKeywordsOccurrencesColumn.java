/*
 * Column headed "Occurrences" that gives the number of meta keywords tags on the crawled URL, as
 * an Integer.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaKeywordsOccurrencesColumn extends DisplayColumn {
  public MetaKeywordsOccurrencesColumn() {
    super("Occurrences", 100);
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    return Integer.valueOf(result.getMetaKeywordsTags().size());
  }
}
