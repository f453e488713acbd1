/*
 * Stores counts of language errors per key in the database. Reads, signed adjustments and clearing
 * all go to the language error counts table. That table is looked up from the database context on
 * every call, so this class holds no state beyond the context.
 */
package uk.co.mivotor.seospider.storage.db;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.LanguageErrorCountsTable;
import uk.co.mivotor.seospider.storage.LanguageErrorCountsStore;
import uk.co.mivotor.seospider.storage.StoredErrorCounts;

public class DbLanguageErrorCountsStore implements LanguageErrorCountsStore {

    private final DbContext database;

    /**
     * Creates a DbLanguageErrorCountsStore.
     * @param databaseContext the database context for this crawl.
     */
    public DbLanguageErrorCountsStore(final DbContext databaseContext) {
        this.database = databaseContext;
    }

    @Override
    public StoredErrorCounts getErrorCounts(final String key) {
        return getLanguageErrorCountsTable().getCounts(key);
    }

    @Override
    public void adjustErrorCount(final UrlRecord element, final int delta) {
        // A positive delta adds a record's errors to the counts and a negative one takes them away
        // again; the table does the arithmetic.
        getLanguageErrorCountsTable().updateCounts(element, delta);
    }

    @Override
    public void clear() {
        // Empties the whole table, not only the counts added through this instance.
        getLanguageErrorCountsTable().clearTable();
    }

    private LanguageErrorCountsTable getLanguageErrorCountsTable() {
        // Looked up on every call instead of being stored in a field.
        return database.getLanguageErrorCountsTable();
    }

}
