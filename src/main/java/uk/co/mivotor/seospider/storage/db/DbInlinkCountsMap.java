/*
 * Gives access to inbound link counts per URL. Every call is passed to the inlink counts table in
 * the database context, and that table is fetched fresh from the context each time.
 */
package uk.co.mivotor.seospider.storage.db;

import seo.spider.results.InboundLinkCounts;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.db.InlinkCountsTable;
import uk.co.mivotor.seospider.storage.InlinkCountsMap;

public class DbInlinkCountsMap implements InlinkCountsMap {

    private final DbContext database;

    public DbInlinkCountsMap(DbContext database) {
        this.database = database;
    }

    @Override
    public InboundLinkCounts getInlinkCounts(final String url) {
        return getInlinkCountsTable().getCounts(url);
    }

    @Override
    public void adjustInlinkCount(final PageData record, final int delta) {
        // The delta is signed, so callers can undo an earlier increase for a record by passing the
        // negated amount.
        getInlinkCountsTable().updateCounts(record, delta);
    }

    @Override
    public void clear() {
        getInlinkCountsTable().clearTable();
    }

    /**
     * Fetched on each call rather than cached, so a table that the context replaces is picked up
     * at once.
     */
    private InlinkCountsTable getInlinkCountsTable() {
        return database.getInlinkCountsTable();
    }

}
