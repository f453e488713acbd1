/*
 * Counts image inlinks to a record by asking the crawl's link storage for the summary keyed by the
 * record's encoded URL; no configuration setting gates this value.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.LinkStorage;

/** 
 * Image-inlinks column.
 * 
 */
public class ImgInlinksColumn extends DisplayColumn {

  public ImgInlinksColumn() {
    super("IMG Inlinks", 75);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    LinkStorage linkStorage = 
        record.getCrawlContext().getLinkStorage();
    return linkStorage.getLinkSummary(record.getEncodedUrl()).getImageInlinkCount();
  }
}
