/*
 * Puts one monitor around an `InlinkCountsMap` so that every adjustment, read, clear and
 * `toString` call runs under it. Only pages that report themselves indexable change their counts:
 * adding a link adjusts the target by +1 and removing one by -1. Reads and clears go straight to
 * the wrapped map.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.results.InboundLinkCounts;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Convenience wrapper for database updates. Handles countability of pages.
 */
public class InlinkCountsDatabase {

    /**
     * Synchronisation covers only calls made through this wrapper. Direct use of this map
     * elsewhere is not guarded.
     */
    private final InlinkCountsMap database;

    public InlinkCountsDatabase(InlinkCountsMap database) {
        this.database = database;
    }

    public synchronized void removeInlink(UrlRecord to) {
        // A non-indexable target leaves the count untouched. Adding and then removing a link to
        // the same page therefore nets to zero whatever its indexability, as long as that
        // indexability does not change in between.
        if (isCountable(to)) {
            database.adjustInlinkCount(to, -1);
        }
    }

    public synchronized void addInlink(UrlRecord to) {
        if (isCountable(to)) {
            database.adjustInlinkCount(to, 1);
        }
    }

    public synchronized InboundLinkCounts getInlinkCounts(String encodedUrl) {
        return database.getInlinkCounts(encodedUrl);
    }

    public synchronized void clear() {
        database.clear();
    }

    @Override
    public synchronized String toString() {
        return "InLinkCountsDatabase [mInlinkCountsMap=" + database + "]";
    }

    /**
     * The single rule deciding whether a page's inlinks are tracked; change it here to alter which
     * pages are counted.
     */
    private boolean isCountable(PageData page) {
        return page.isInternal();
    }
}
