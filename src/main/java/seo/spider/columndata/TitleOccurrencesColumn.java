/*
 * Counts how many titles the record has, so a page with two titles shows 2.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Occurrences column.
 * 
 */
public class TitleOccurrencesColumn extends DisplayColumn {

  public TitleOccurrencesColumn() {
    super("Occurrences", 100);
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    return url.getTitles().size();
  }
}
