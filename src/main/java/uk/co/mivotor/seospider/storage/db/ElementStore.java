package uk.co.mivotor.seospider.storage.db;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.LanguageErrorCountsTable;
import uk.co.mivotor.seospider.storage.LanguageErrorCountsStore;
import uk.co.mivotor.seospider.storage.StoredErrorCounts;

public class ElementStore implements LanguageErrorCountsStore {

    private final DbContext database;

    /**
     * Creates an ElementStore.
     * @param databaseContext the database context for this crawl.
     */
    public ElementStore(final DbContext databaseContext) {
        this.database = databaseContext;
    }

    @Override
    public StoredErrorCounts getErrorCounts(final String key) {
        return getElementTable().getCounts(key);
    }

    @Override
    public void adjustErrorCount(final UrlRecord element, final int elementsInLanguage) {
        getElementTable().updateCounts(element, elementsInLanguage);
    }

    @Override
    public void clear() {
        getElementTable().clearTable();
    }

    private LanguageErrorCountsTable getElementTable() {
        return database.getCustomTable();
    }

}
