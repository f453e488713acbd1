/*
 * Shows the number of inlinks to a record, read from the crawl's link storage under the record's
 * encoded URL.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.LinkStorage;
import seo.spider.results.ResultsAccessor;

/** 
 * Inlinks column.
 * 
 */
public class InlinksColumn extends DisplayColumn {
  
  private final ResultsAccessor results;

  public InlinksColumn(ResultsAccessor results) {
    super("Inlinks", 75);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled = 
        results.getConfigState().getCrawlConfig().getStoreInternalLinks();
    
    LinkStorage linkStorage = 
        record.getCrawlContext().getLinkStorage();
    // The storage is fetched before the setting matters, but its summary is read only when
    // internal links are stored; otherwise the cell is null.
    return enabled
        ? linkStorage.getLinkSummary(record.getEncodedUrl()).getInlinkCount() : null;
  }
}
