/*
 * Gives a set of strings for one duplicate processor type, stored in the database. Each call
 * fetches the type's string set table from the database context and passes on to it.
 * DuplicateProcessor uses this set to track which URLs it has already added to its tab.
 */
package uk.co.mivotor.seospider.storage.db;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.db.StringSetTable;

public class DuplicateTableStore {

    private final DbContext database;
    private final DuplicateProcessorType processorType;

    public DuplicateTableStore(final DbContext database, final DuplicateProcessorType processorType) {
        this.database = database;
        this.processorType = processorType;
    }

    public void clearTable() {
        getTable().clear();
    }

    public void addTableEntry(String key) {
        // Adds the key to the set; what happens on a duplicate key is up to the table.
        getTable().insert(key);
    }

    public void removeTableEntry(String key) {
        getTable().delete(key);
    }

    public boolean containsEntry(String key) {
        return getTable().exists(key);
    }

    public int countEntries() {
        return getTable().count();
    }

    private StringSetTable getTable() {
        // Fetched fresh on each call and chosen by the processor type, so different types never
        // share a table.
        return database.getDuplicateProcessorOps(processorType);
    }
}
