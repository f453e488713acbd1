package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/** 
 * Sitemap hreflang url column.
 * 
 */
public class SitemapHreflangUrlColumn extends IndexedValueColumn {

  public SitemapHreflangUrlColumn(int idx) {
    super(idx, "Sitemap hreflang %d URL", "Sitemap hreflang URL");
  }
  
  /** 
   * Convenience function to get column name. <br>
   * 
   * @param displayNum one-based column number
   * @return column name
   */
  public static String oneBased(int displayNum) {
    return IndexedValueColumn.formatName(displayNum, "Sitemap hreflang %d URL");
  }

  @Override
  public String getGroupName() {
    return "Sitemap hreflang";
  }

  @Override
  protected List<ExtendedLink> getItems(UrlRecord url) {
    return url.getHreflangSitemapLinks();
  }

}
