package seo.spider.columndata;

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
    return record.getDepth();
  }
}
