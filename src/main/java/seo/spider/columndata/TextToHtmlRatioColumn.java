/*
 * Shows a record's text ratio as a Float, formatted to two decimal places, or null when the crawl
 * configuration's response time extraction flag is off.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.DoubleDisplay;
import seo.spider.results.ResultsAccessor;

/** 
 * Text to HTML ratio.
 * 
 */
public class TextToHtmlRatioColumn extends DisplayColumn {

  /**
   * Resolved once when the class is initialised, so the header text stays fixed afterwards.
   */
  public static final String COLUMN_NAME = 
      UiStrings.getColumnDataTextToHtmlRatioTitle();

  private final ResultsAccessor results;

  public TextToHtmlRatioColumn(ResultsAccessor results) {
    super(COLUMN_NAME, 82);
    this.results = results;
  }

  @Override
  public String format(Object obj) {
    return DoubleDisplay.TWO_DP_FORMATTER.format(obj);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled = 
        results.getConfigState().getCrawlConfig().getExtractResponseTime();
    return enabled ? Float.valueOf(record.getTextRatio()) : null;
  }
}
