/*
 * Shows the record's HTTP version by its localized name, under a header text taken from UiStrings,
 * 100 wide.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

/** 
 * HTTP version column.
 * 
 */
public class HttpVersionColumn extends DisplayColumn {

  public HttpVersionColumn() {
    super(UiStrings.getMasterTableColumnHttpVersion(), 100);
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    return url.getHttpVersion().getLocalizedName();
  }
}
