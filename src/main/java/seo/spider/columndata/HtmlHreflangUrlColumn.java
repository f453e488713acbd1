/*
 * Indexed value column for the URL of one entry in the record's HTML hreflang links. oneBased
 * builds the name used as the map key in HreflangDisplayManager from the same format string the
 * constructor passes.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

public class HtmlHreflangUrlColumn extends IndexedValueColumn {
  public HtmlHreflangUrlColumn(int index) {
    super(index, "HTML hreflang %d URL", "HTML hreflang URL");
  }

  public static String oneBased(int index) {
    return IndexedValueColumn.formatName(index, "HTML hreflang %d URL");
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
