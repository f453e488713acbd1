/*
 * Walks the current crawl's filter-key table for one key type, page by page, and turns each stored
 * row into a DiffRow holding that URL's current keys. On each next() it looks the same URL up in
 * the previous crawl's store and attaches those keys as the previous side. Both connections and
 * that store come from DbDiffIterator, so rows from this iterator carry both sides of the
 * comparison.
 */
package uk.co.mivotor.seospider.state.diffgen;

import java.io.File;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.db.EnumMapFields;
import uk.co.mivotor.seospider.db.FilterKeySetCodec;
import uk.co.mivotor.seospider.db.PagedResultIterator;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

/* package */ class ChangedRowIterator extends DbDiffIterator {
    /* package */ ChangedRowIterator(File currentCrawlFile, File prevCrawlFile, FilterKeyType filterKeyType) {
        super(currentCrawlFile, prevCrawlFile, filterKeyType);
        // Built after super() because the paging iterator needs currentConnection, which only the
        // base constructor opens; each fetched row is mapped through toDiffRow.
        rowIterator = new PagedResultIterator<>(currentConnection,
            EnumMapFields.tableNameFor(filterKeyType),
            EnumMapFields.enumMapFields(),
            ChangedRowIterator::toDiffRow);
    }

    private final Iterator<DiffRow> rowIterator;

    @Override
    public boolean hasNext() {
        return rowIterator.hasNext();
    }

    @Override
    public DiffRow next() {
        DiffRow nextRow = rowIterator.next();
        // The lookup runs against the previous crawl's database, so URLs that only the current
        // crawl has get no keys back.
        Map<CrawlDiffType, Set<SeoElementFilterKey>> currentPremiumDiffs = filterKeyStore.loadDiffs(nextRow.getEncodedUrl());
        // Only the keys filed under NONE are used as the URL's previous keys; a null result
        // becomes an empty set inside setPreviousFilterKeys.
        Set<SeoElementFilterKey> prevFilterKeys = currentPremiumDiffs.get(CrawlDiffType.NONE);
        nextRow.setPreviousFilterKeys(prevFilterKeys);
        return nextRow;
    }

    @SneakyThrows
    private static DiffRow toDiffRow(ResultSet rs) {
        // SneakyThrows lets the SQLException from these reads escape a method used as a plain
        // mapping function; the key column holds the set in the codec's byte form.
        String encodedUrl = rs.getString(EnumMapFields.urlField.getFieldName());
        byte[] filterBytes = rs.getBytes(EnumMapFields.enumMapField.getFieldName());
        Set<SeoElementFilterKey> currFilterKeys = FilterKeySetCodec.decode(filterBytes);
        return DiffRow.fromCurrent(encodedUrl, currFilterKeys);
    }
}
