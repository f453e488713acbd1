/*
 * Column showing the content of one meta refresh tag, chosen by a one-based position and named
 * "Meta Refresh N".
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.MetaRefresh;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaRefreshColumn extends DisplayColumn {
  private int index;

  public MetaRefreshColumn(int i, boolean isVisible) {
    super(nameFor(i), "Meta Refresh", 400, isVisible);
    // Stores i - 1 as the list index, so column 1 reads element 0.
    this.index = i - 1;
  }

  public static String nameFor(int i) {
    StringBuilder builder = new StringBuilder();
    builder.append("Meta Refresh");
    builder.append(" ");
    builder.append(i);
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // An empty string, never null, stands for a missing tag, so column 2 on a page with one
    // refresh tag shows "".
    String content = "";
    List<MetaRefresh> values = result.getMetaRefreshTags();
    if (this.index < values.size()) {
      content = values.get(this.index).getContent();
    }
    return content;
  }
}
