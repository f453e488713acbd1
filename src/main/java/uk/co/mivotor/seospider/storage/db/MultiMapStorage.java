/*
 * Implements a string multimap on top of a database table chosen by a MultiMapId. Puts, removals
 * and lookups go to the table that the database context returns for that id, fetched on every
 * call. toString reads the whole table into a multimap to print it.
 */
package uk.co.mivotor.seospider.storage.db;

import java.util.Set;

import seo.spider.util.MultiMapApi;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.db.MultiMapTable;

class MultiMapStorage implements MultiMapApi<String, String> {

    private final DbContext database;
    private final MultiMapId multiMapId;

    public MultiMapStorage(final DbContext database, final MultiMapId multiMapId) {
        this.database = database;
        this.multiMapId = multiMapId;
    }

    @Override
    public void put(final String base, final String next) {
        getTable().addEntry(base, next);
    }

    @Override
    public void clear() {
        return;
    }

    @Override
    public void remove(final String base, final String next) {
        // Removes one base-to-next pair; other values under the same base stay.
        getTable().removeEntry(base, next);
    }

    @Override
    public Set<String> get(String key) {
        return getTable().getValues(key);
    }

    @Override
    public Set<String> removeAll(String key) {
        // Drops the key and returns the values it held, as the table reports them.
        return getTable().removeKey(key);
    }

    @Override
    public String toString() {
        // Reads every entry in the table before printing, so the cost grows with the table's size.
        return getTable().toMultiMap().toString();
    }

    private MultiMapTable getTable() {
        return database.getMultiMapTable(multiMapId);
    }
}
