package seo.spider.columndata;

import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * How many times the custom search at the given zero-based index matched on the page.
 */
public class OccurrencesColumn extends DisplayColumn {

  private final int searchIndex;

  public OccurrencesColumn(int searchIndex) {
    super("Occurrences", 100);
    this.searchIndex = searchIndex;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    Map<Integer, Integer> matches = record.getHeadingCounts();
    return matches == null ? null : matches.get(searchIndex);
  }
}
