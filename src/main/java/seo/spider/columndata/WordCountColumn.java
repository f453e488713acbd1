/*
 * Shows a record's word count, or null when word count extraction is off in the crawl
 * configuration.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import seo.spider.results.ResultsAccessor;

/** 
 * Word count.
 * 
 */
public class WordCountColumn extends DisplayColumn {

  /**
   * The header text comes from UiStrings once, when the class is initialised, and is shared by
   * every instance.
   */
  public static final String COLUMN_NAME = 
      UiStrings.getTableColumnWordCount();
  
  private final ResultsAccessor results;
  

  public WordCountColumn(ResultsAccessor results) {
    super(COLUMN_NAME, 80);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled = 
        results.getConfigState().getCrawlConfig().getExtractWordCount();
    return enabled ? record.getWordCount() : null;
  }
}
