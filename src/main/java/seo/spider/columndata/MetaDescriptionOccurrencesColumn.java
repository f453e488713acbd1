/*
 * Column headed "Occurrences" that gives how many meta description tags the crawled URL carries.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaDescriptionOccurrencesColumn extends DisplayColumn {
  public MetaDescriptionOccurrencesColumn() {
    super("Occurrences", 100);
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    return Integer.valueOf(result.getMetaDescriptionTags().size());
  }
}
