package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/** 
 * HttpHreflang url column.
 * 
 */
public class HttpHreflangUrlColumn extends IndexedValueColumn {

  public HttpHreflangUrlColumn(int idx) {
    super(idx, "HTTP hreflang %d URL", "HTTP hreflang URL");
  }
  
  /** 
   * Convenience function to get column name. <br>
   * 
   * @param displayNum one-based column number
   * @return column name
   */
  public static String oneBased(int displayNum) {
    return IndexedValueColumn.formatName(displayNum, "HTTP hreflang %d URL");
  }

  @Override
  public String getGroupName() {
    return "HTTP hreflang";
  }

  @Override
  protected List<ExtendedLink> getItems(UrlRecord url) {
    return url.getMetaRefreshes();
  }

}
