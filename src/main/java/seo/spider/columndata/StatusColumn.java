/*
 * Shows the record's HTTP reason phrase, the text that accompanies its status code, 135 wide.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Status column.
 * 
 */
public class StatusColumn extends DisplayColumn {

  public StatusColumn() {
    super("Status", 135);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    return record.getReasonPhrase();
  }
}
