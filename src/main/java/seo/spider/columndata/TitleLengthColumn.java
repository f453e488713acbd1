/*
 * Shows the character length of a record's n-th title, in a column named like "Title 2 Length".
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.results.ResultsAccessor;

/**
 * Title-length column.
 * 
 */
public class TitleLengthColumn extends AbstractTitleColumn {

  private int index;

  public TitleLengthColumn(int idx, boolean vis, ResultsAccessor results) {
    super(formatName(idx), "Title Length", 100, vis, results);
    this.index = idx - 1;
  }

  public static String formatName(int idx) {
    StringBuilder sb = new StringBuilder().append("Title ");
    sb.append(idx);
    sb.append(" Length");
    return sb.toString();
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    Integer length = null;
    if (results.getConfigState().getCrawlConfig().getExtractPageTitles()) {
      // Null only when title extraction is off; with extraction on but no title at this index the
      // length is 0, e.g. index 1 on a record with one title gives 0.
      length = 0;
      List<String> texts = record.getTitles();
      if (index < texts.size()) {
        length = texts.get(index).length();
      }
    }
    return length;
  }
}
