package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/** 
 * HTTP hreflang column.
 * 
 */
public class HttpHreflangLanguageColumn extends IndexedTextColumn {

  public HttpHreflangLanguageColumn(int idx) {
    super(idx, "HTTP hreflang %d", "HTTP hreflang");
  }
  
  @Override
  public String getGroupName() {
    return "HTTP hreflang";
  }

  /** 
   * Convenience function to get column name. <br>
   * 
   * @param displayNum one-based column number
   * @return column name
   */
  public static String oneBased(int displayNum) {
    return IndexedTextColumn.formatName(displayNum, "HTTP hreflang %d");
  }
  
  @Override
  protected List<ExtendedLink> getItems(UrlRecord url) {
    return url.getMetaRefreshes();
  }

}
