/*
 * Column showing the character length of one meta description tag's content, chosen by a one-based
 * position.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaDescriptionLengthColumn extends AbstractMetaDescriptionColumn {
  private int index;

  public MetaDescriptionLengthColumn(int i, boolean isVisible, ResultsAccessor results) {
    super(nameFor(i), "Meta Description Length", 150, isVisible, results);
    // Stores position minus one as the list index.
    this.index = i - 1;
  }

  public static String nameFor(int i) {
    StringBuilder builder = new StringBuilder();
    builder.append("Meta Description ");
    builder.append(i);
    builder.append(" Length");
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // Gives null when meta description extraction is off, and 0 when it is on but no tag exists at
    // this position. Otherwise it gives the content length; for example, column 2 with contents
    // "a" and "hello" gives 5.
    Integer lengthValue = null;
    if (results.getConfigState().getCrawlConfig().getExtractMetaDescription()) {
      lengthValue = Integer.valueOf(0);
      List<MetaTag> values = result.getMetaDescriptionTags();
      if (this.index < values.size()) {
        lengthValue = Integer.valueOf(values.get(this.index).getContent().length());
      }
    }
    return lengthValue;
  }
}
