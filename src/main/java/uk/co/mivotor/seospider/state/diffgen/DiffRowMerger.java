/*
 * Chains two iterators for one key type: every row of the current crawl first, then each URL
 * listed only in the previous crawl. Both are opened in the constructor, so a merger holds four
 * connections until close() closes both.
 */
package uk.co.mivotor.seospider.state.diffgen;

import java.io.Closeable;
import java.io.File;
import java.util.Iterator;

import uk.co.mivotor.seospider.storage.db.FilterKeyType;

class DiffRowMerger implements Closeable, Iterator<DiffRow> {
    private final ChangedRowIterator changedRows;
    private final NewUrlIterator newUrls;

    DiffRowMerger(File currentCrawlFile, File prevCrawlFile, FilterKeyType filterKeyType) {
        changedRows = new ChangedRowIterator(currentCrawlFile, prevCrawlFile, filterKeyType);
        newUrls = new NewUrlIterator(currentCrawlFile, prevCrawlFile, filterKeyType);
    }

    @Override
    public void close() {
        changedRows.close();
        newUrls.close();
    }

    @Override
    public boolean hasNext() {
        return changedRows.hasNext() || newUrls.hasNext();
    }

    @Override
    public DiffRow next() {
        // changedRows is drained completely before any previous-only URL is returned.
        return changedRows.hasNext() ? changedRows.next() : newUrls.next();

    }
}
