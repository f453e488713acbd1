/*
 * Stores crawl diff filter keys for each URL, with a write buffer in front of the database.
 * putFilterKey only gathers keys in memory, grouped by URL and diff type. clear writes the
 * gathered groups to the filter key table and then empties the buffer, so keys become readable
 * only after clear. remove and reset work on the table alone and leave the buffer as it is.
 */
package uk.co.mivotor.seospider.storage.db;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.db.FilterKeyMapOperations;
import uk.co.mivotor.seospider.storage.CrawlDiffStore;

public class FilterKeyStore implements CrawlDiffStore {

    private final DbContext database;
    private final FilterKeyType filterKeyType;
    /**
     * Pending writes: encoded URL to diff type to filter keys. Nothing in it is visible to
     * getFilterKeys until clear stores it.
     */
    private Map<String, Map<CrawlDiffType, Set<SeoElementFilterKey>>> pending;

    FilterKeyStore(FilterKeyType type, final DbContext database) {
        this.database = database;
        this.filterKeyType = type;
        pending = new HashMap<>();
    }

    @Override
    public Map<CrawlDiffType, Set<SeoElementFilterKey>> getFilterKeys(final PageData pageData) {
        // Reads only stored diffs, so keys still in the pending buffer are not returned.
        return getFilterKeyTable().loadDiffs(pageData.getEncodedUrl());
    }

    @Override
    public void putFilterKey(final String encodedUrl, final CrawlDiffType diff, final SeoElementFilterKey key) {
        // Creates the inner EnumMap and EnumSet on first use; adding the same key twice leaves one
        // copy, because it is a set.
        pending.computeIfAbsent(encodedUrl, k -> new EnumMap<>(CrawlDiffType.class))
            .computeIfAbsent(diff, k -> EnumSet.noneOf(SeoElementFilterKey.class))
            .add(key);
    }

    @Override
    public void clear() {
        // Each URL's map is saved in one call, and the buffer is emptied only after all saves have
        // run.
        pending.entrySet().forEach(e -> storePending(e.getKey(), e.getValue()));
        pending.clear();
    }

    @Override
    public void remove(final String encodedUrl) {
        // Deletes only what is already stored; buffered keys for the URL would still be saved by
        // the next clear.
        getFilterKeyTable().deleteDiffs(encodedUrl);
    }

    @Override
    public void reset() {
        // Clears the stored table but not the pending buffer.
        getFilterKeyTable().clearTable();
    }

    private void storePending(final String encodedUrl, final Map<CrawlDiffType, Set<SeoElementFilterKey>> value) {
        getFilterKeyTable().saveDiffs(encodedUrl, value);
    }

    private FilterKeyMapOperations getFilterKeyTable() {
        return database.getFilterKeyTable(filterKeyType);
    }

}
