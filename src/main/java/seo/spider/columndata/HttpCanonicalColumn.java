/*
 * Fixed 400-wide column whose value is the record's canonical URL from HTTP, passed through
 * unchanged.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

/** 
 * Canonical column.
 * 
 */
public class HttpCanonicalColumn extends DisplayColumn {

  public HttpCanonicalColumn() {
    super("HTTP Canonical", 400);
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    return url.getCanonicalHttpUrl();
  }
}
