/*
 * Indexed element column for the confirmation status of one of the record's HTML hreflang links.
 * It is named from a "%d" format with its index and grouped with the other HTML hreflang columns.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

public class HtmlHreflangConfirmationStatusColumn extends IndexedElementColumn {
  public HtmlHreflangConfirmationStatusColumn(int index) {
    super(index, "HTML hreflang %d Confirmation Status");
  }

  @Override
  public String getGroupName() {
    return "HTML hreflang";
  }

  @Override
  protected List<ExtendedLink> getItems(UrlRecord result) {
    return result.getHreflangHtml();
  }
}
