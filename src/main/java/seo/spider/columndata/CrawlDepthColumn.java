package seo.spider.columndata;

import seo.spider.spider.DepthUtil;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The number of clicks from the start page at which the URL was found.
 */
public class CrawlDepthColumn extends DisplayColumn {

  public CrawlDepthColumn() {
    super("Crawl Depth", 100);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    // No depth (a URL found only in an XML sitemap) is a blank cell, as DepthUtil shows it
    int depth = record.getDepth();
    return DepthUtil.isUnlimited(depth) ? null : Integer.valueOf(depth);
  }
}
