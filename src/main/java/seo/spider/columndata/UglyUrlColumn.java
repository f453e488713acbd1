/*
 * Shows the record converted by UglyUrls.toUglyUrl, in a 500-wide column.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.spider.UglyUrls;

/**
 * Ugly URL column.
 *
 */
public class UglyUrlColumn extends DisplayColumn {

  public UglyUrlColumn() {
    super("Ugly URL", 500);
  }

  @Override
  protected Object computeValue(UrlRecord url) {
    return UglyUrls.toUglyUrl(url);
  }
}
