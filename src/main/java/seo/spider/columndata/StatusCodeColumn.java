/*
 * Shows the record's HTTP status code exactly as the record returns it, 100 wide.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/** 
 * Status-code column.
 * 
 */
public class StatusCodeColumn extends DisplayColumn {

  public StatusCodeColumn() {
    super("Status Code", 100);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    return record.getStatusCode();
  }
}
