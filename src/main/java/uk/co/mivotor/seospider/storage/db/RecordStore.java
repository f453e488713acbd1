package uk.co.mivotor.seospider.storage.db;

import seo.spider.results.InboundLinkCounts;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.db.InlinkCountsTable;
import uk.co.mivotor.seospider.storage.InlinkCountsMap;

public class RecordStore implements InlinkCountsMap {

    private final DbContext database;

    public RecordStore(DbContext database) {
        this.database = database;
    }

    @Override
    public InboundLinkCounts getInlinkCounts(final String url) {
        return getRecordTable().getCounts(url);
    }

    @Override
    public void adjustInlinkCount(final PageData record, final int foundInSitemaps) {
        getRecordTable().updateCounts(record, foundInSitemaps);
    }

    @Override
    public void clear() {
        getRecordTable().clearTable();
    }

    private InlinkCountsTable getRecordTable() {
        return database.getPageTable();
    }

}
