/*
 * Shows the rendered pixel width of a record's n-th title, measured with the title spec of a SERP
 * table renderer, in a column named like "Title 2 Pixel Width".
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.results.ResultsAccessor;
import seo.spider.serps.SerpTableFactory;
import seo.spider.serps.SerpTableRenderer;

/**
 * Title-pixel-width column.
 *
 */
public class TitlePixelWidthColumn extends AbstractTitleColumn {

  private int index;
  private SerpTableRenderer pixelWidthMeasurer;

  public TitlePixelWidthColumn(int idx, boolean vis, ResultsAccessor results) {
    super(formatName(idx), "Title Pixel Width", 110, vis, results);
    this.index = idx - 1;
    // Each column instance builds its own renderer once and reuses it for every record.
    this.pixelWidthMeasurer = SerpTableFactory.createMacSerpTable();
  }

  public static String formatName(int idx) {
    StringBuilder sb = new StringBuilder().append("Title ");
    sb.append(idx);
    sb.append(" Pixel Width");
    return sb.toString();
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    Integer pixelWidth = null;
    if (results.getConfigState().getCrawlConfig().getExtractPageTitles()) {
      // Null when title extraction is off, 0 when on but the record has no title at this index,
      // otherwise the measured width.
      pixelWidth = 0;
      List<String> texts = record.getTitles();
      if (index < texts.size()) {
        pixelWidth = pixelWidthMeasurer.getTitleSpec().getPixelWidth(texts.get(index));
      }
    }
    return pixelWidth;
  }
}
