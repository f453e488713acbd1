/*
 * Column showing the character length of one meta keywords tag's content at a one-based position.
 * It depends on the crawl config's meta keywords extraction setting.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaKeywordsLengthColumn extends AbstractMetaKeywordsColumn {
  private int index;
  private final ResultsAccessor results;

  public MetaKeywordsLengthColumn(int i, boolean isVisible, ResultsAccessor results) {
    super(nameFor(i), "Meta Keywords Length", 150, isVisible);
    // Turns the one-based position into a zero-based list index.
    this.index = (i - 1);
    this.results = results;
  }

  public static String nameFor(int i) {
    StringBuilder builder = new StringBuilder();
    builder.append("Meta Keywords ");
    builder.append(i);
    builder.append(" Length");
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // Gives null when extraction is off, and 0 when it is on but no tag exists at this position.
    // Otherwise it gives the content length; for example, position 1 with content "seo,java" gives
    // 8.
    Integer lengthValue = null;
    if (this.results.getConfigState().getCrawlConfig().getExtractMetaKeywords()) {
      lengthValue = Integer.valueOf(0);
      List<MetaTag> values = result.getMetaKeywordsTags();
      if (this.index < values.size())
        lengthValue = Integer.valueOf(values.get(this.index).getContent().length());
    }
    return lengthValue;
  }
}
