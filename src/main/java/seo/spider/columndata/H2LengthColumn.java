/*
 * Column showing the character length of one H2 heading of a URL, picked by a one-based position.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

public class H2LengthColumn extends Heading2Column {
  private int index;
  private final ResultsAccessor results;

  public H2LengthColumn(int i, boolean isVisible, ResultsAccessor results) {
    super(nameFor(i), "H2-length", 100, isVisible);
    // Converts to a list index, so column 1 reads element 0.
    this.index = i - 1;
    this.results = results;
  }

  public static String nameFor(int i) {
    StringBuilder builder = new StringBuilder();
    builder.append("H2-");
    builder.append(i);
    builder.append(" Length");
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // Gives null when H2 extraction is off, and 0 when it is on but the page has too few H2s.
    // Otherwise it gives the text length; for example, position 2 with H2s "A" and "Intro" gives
    // 5.
    Integer lengthValue = null;
    if (this.results.getConfigState().getCrawlConfig().getExtractH2()) {
      lengthValue = Integer.valueOf(0);
      List<String> values = result.getH2Texts();
      if (this.index < values.size())
        lengthValue = Integer.valueOf(values.get(this.index).length());
    }
    return lengthValue;
  }
}
