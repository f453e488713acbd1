package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

/** 
 * Localized name column.
 * 
 */
public class LocalizedNameColumn extends DisplayColumn {

  public LocalizedNameColumn() {
    super(UiStrings.getMasterTableColumnHttpVersion(), 100);
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    return url.getHttpVersion().getLocalizedName();
  }
}
