/*
 * Column showing a URL's stored link score as an Integer, or null when no score exists. It sorts
 * with a comparator that places those nulls first.
 */
package seo.spider.columndata;

import java.util.Comparator;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.linkscore.LinkScoreStorage;

public class LinkScoreColumn extends DisplayColumn {
  public LinkScoreColumn() {
    super("Link Score", 90);
  }

  @Override
  public Comparator<Integer> getComparator() {
    return new NullsFirstIntegerComparator();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    Integer score = null;
    int value = LinkScoreStorage.readLinkScore(result);
    // -1 means no link score has been calculated
    if (value != -1) {
      score = Integer.valueOf(value);
    }
    return score;
  }
}
