/*
 * Indexed column for the n-th HTTP hreflang confirmation status, grouped under "HTTP hreflang";
 * the parent receives the index and name format, and getItems supplies the record's meta refresh
 * link list.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/** 
 * HTTP hreflang confirmation status column.
 * 
 */
public class HttpHreflangConfirmationStatusColumn extends IndexedElementColumn {

  public HttpHreflangConfirmationStatusColumn(int idx) {
    super(idx, "HTTP hreflang %d Confirmation Status");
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
