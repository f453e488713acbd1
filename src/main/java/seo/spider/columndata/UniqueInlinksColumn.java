/*
 * Shows the number of unique inlinks to a record, from the crawl's link storage summary for its
 * encoded URL.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.storage.LinkStorage;
import seo.spider.results.ResultsAccessor;

/** 
 * Unique-inlinks column.
 * 
 */
public class UniqueInlinksColumn extends DisplayColumn {

  private final ResultsAccessor results;

  public UniqueInlinksColumn(ResultsAccessor results) {
    super(UiStrings.getTableColumnUniqueInlinks(), 100);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    boolean enabled = results.getConfigState().getCrawlConfig().getStoreInternalLinks();

    LinkStorage linkStorage = record.getCrawlContext().getLinkStorage();
    // The link storage is fetched regardless, but its summary is read only when internal links are
    // stored; otherwise the cell is null.
    return enabled
        ? linkStorage.getLinkSummary(record.getEncodedUrl()).getUniqueInlinkCount() : null;
  }
}
