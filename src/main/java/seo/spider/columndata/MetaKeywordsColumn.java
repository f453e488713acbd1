/*
 * Column showing the content of one meta keywords tag of a URL, chosen by a one-based position and
 * named "Meta Keywords N".
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaKeywordsColumn extends AbstractMetaKeywordsColumn {
  private int index;

  public MetaKeywordsColumn(int i, boolean isVisible) {
    super(nameFor(i), "Meta Keywords", 400, isVisible);
    this.index = i - 1;
  }

  public MetaKeywordsColumn(int i) {
    this(i, true);
  }

  public static String nameFor(int i) {
    StringBuilder builder = new StringBuilder();
    builder.append("Meta Keywords");
    builder.append(" ");
    builder.append(i);
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // No crawl config check happens here. A missing tag at this position yields an empty string,
    // as with column 2 on a page with one tag.
    String content = "";
    List<MetaTag> values = result.getMetaKeywordsTags();
    if (this.index < values.size()) {
      content = values.get(this.index).getContent();
    }
    return content;
  }
}
