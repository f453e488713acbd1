package seo.spider.columndata;

import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * How many times the custom search of the given one-based number matched on the page.
 */
public class OccurrencesColumn extends DisplayColumn {

  private final int searchIndex;

  public OccurrencesColumn(int searchNumber) {
    super("Occurrences", 100);
    this.searchIndex = searchNumber - 1;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    Map<Integer, Integer> matches = record.getCustomSearchMatches();
    return matches == null ? null : matches.get(searchIndex);
  }
}
