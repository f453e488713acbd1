/*
 * Shows the n-th page title of a record. The one-based index from the constructor is stored
 * zero-based; the cell is an empty string when title extraction is off or the record has fewer
 * titles.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.results.ResultsAccessor;

/**
 * Title column.
 * 
 */
public class TitleColumn extends AbstractTitleColumn {

  private int index;

  public TitleColumn(int idx, boolean vis, ResultsAccessor results) {
    super(formatName(idx), "Title", 400, vis, results);
    this.index = idx - 1;
  }

  public TitleColumn(int idx, ResultsAccessor results) {
    this(idx, true, results);
  }

  /**
   * Builds names such as "Title 2", the same keys the title display manager looks up.
   */
  public static String formatName(int idx) {
    return new StringBuilder().append("Title").append(" ").append(idx).toString();
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    String h3Text = "";
    if (results.getConfigState().getCrawlConfig().getExtractPageTitles()) {
      List<String> texts = record.getTitles();
      if (index < texts.size()) {
        h3Text = texts.get(index);
      }
    }
    return h3Text;
  }
}
