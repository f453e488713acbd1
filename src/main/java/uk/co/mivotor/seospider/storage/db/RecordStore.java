package uk.co.mivotor.seospider.storage.db;

import seo.spider.results.InboundLinkCounts;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.db.InlinkCountsTable;
import uk.co.mivotor.seospider.storage.InlinkCountsStorage;

public class RecordStore implements InlinkCountsStorage {

    private final DbContext database;

    public RecordStore(DbContext database) {
        this.database = database;
    }

    @Override
    public InboundLinkCounts getRecord(final String url) {
        return getRecordTable().getCounts(url);
    }

    @Override
    public void putRecord(final PageData record, final int foundInSitemaps) {
        getRecordTable().updateCounts(record, foundInSitemaps);
    }

    @Override
    public void clearRecords() {
        getRecordTable().clearTable();
    }

    private InlinkCountsTable getRecordTable() {
        return database.getPageTable();
    }

}
