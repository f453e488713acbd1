/*
 * Indexed text column for one entry of the record's HTML hreflang links, grouped under "HTML
 * hreflang". oneBased builds the name from the same format string the constructor passes, so that
 * name matches the column's own.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

public class HtmlHreflangColumn extends IndexedTextColumn {
  public HtmlHreflangColumn(int index) {
    super(index, "HTML hreflang %d", "HTML hreflang");
  }

  @Override
  public String getGroupName() {
    return "HTML hreflang";
  }

  public static String oneBased(int index) {
    return IndexedTextColumn.formatName(index, "HTML hreflang %d");
  }

  @Override
  protected List<ExtendedLink> getItems(UrlRecord result) {
    return result.getHreflangHtml();
  }
}
