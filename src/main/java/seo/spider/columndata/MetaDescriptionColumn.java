/*
 * Column showing the content of one meta description tag of a URL, chosen by a one-based position
 * and named "Meta Description N".
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaDescriptionColumn extends AbstractMetaDescriptionColumn {
  private int index;

  public MetaDescriptionColumn(int i, boolean isVisible, ResultsAccessor results) {
    super(nameFor(i), "Meta Description", 400, isVisible, results);
    // List index for position i, so column 1 reads element 0.
    this.index = i - 1;
  }

  public MetaDescriptionColumn(int i, ResultsAccessor results) {
    this(i, true, results);
  }

  public static String nameFor(int i) {
    StringBuilder builder = new StringBuilder();
    builder.append("Meta Description");
    builder.append(" ");
    builder.append(i);
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // Gives an empty string, not null, when extraction is off or the page has too few tags. For
    // example, column 3 on a page with two tags shows "".
    String content = "";
    if (results.getConfigState().getCrawlConfig().getExtractMetaDescription()) {
      List<MetaTag> values = result.getMetaDescriptionTags();
      if (this.index < values.size()) {
        content = values.get(this.index).getContent();
      }
    }
    return content;
  }
}
