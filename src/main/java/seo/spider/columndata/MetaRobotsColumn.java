/*
 * Column showing the content of one meta robots tag, chosen by a one-based position and named
 * "Meta Robots N".
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaRobotsColumn extends DisplayColumn {
  private int index;

  public MetaRobotsColumn(int i, boolean isVisible) {
    super(nameFor(i), "Meta Robots", 400, isVisible);
    // Stores i - 1 as the list index, so column 1 reads element 0.
    this.index = i - 1;
  }

  public MetaRobotsColumn(int i) {
    this(i, true);
  }

  public static String nameFor(int i) {
    StringBuilder builder = new StringBuilder();
    builder.append("Meta Robots");
    builder.append(" ");
    builder.append(i);
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // An empty string, never null, stands for a missing tag, so column 3 on a page with two robots
    // tags shows "".
    String content = "";
    List<MetaTag> values = result.getMetaRobotsTags();
    if (this.index < values.size()) {
      content = values.get(this.index).getContent();
    }
    return content;
  }
}
