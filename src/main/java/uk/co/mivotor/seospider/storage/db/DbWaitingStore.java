/*
 * Keeps the queue of URLs waiting to be crawled in the database. Every operation goes to the
 * waiting URLs store taken from the database context. retain and isEmpty are built on the other
 * methods: retain removes the keys that its predicate rejects, and isEmpty inverts hasWaiting.
 */
package uk.co.mivotor.seospider.storage.db;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.db.WaitingUrlsStore;
import uk.co.mivotor.seospider.storage.WaitingStore;

public class DbWaitingStore implements WaitingStore {

    private final DbContext database;

    /**
     * Package-private, so instances are created only from within this package.
     */
    DbWaitingStore(final DbContext databaseContext) {
        this.database = databaseContext;
    }

    @Override
    public void add(final QueueUrl element) {
        getWaitingUrlsStore().insert(element);
    }

    @Override
    public QueueUrl pop() {
        // Takes the next waiting URL off the store; what comes back when nothing is waiting is up
        // to the store.
        return getWaitingUrlsStore().poll();
    }

    @Override
    public boolean remove(final String key) {
        return getWaitingUrlsStore().remove(key);
    }

    @Override
    public void retain(final Predicate<String> keep) {
        // Negates the predicate, so keys it accepts stay and all others are removed.
        removeIf(keep.negate());
    }

    public void removeIf(final Predicate<String> shouldRemove) {
        // The predicate is given each waiting URL's key, and matching entries are removed.
        getWaitingUrlsStore().removeMatching(shouldRemove);
    }

    @Override
    public boolean contains(final String key) {
        return getWaitingUrlsStore().contains(key);
    }

    @Override
    public boolean hasWaiting() {
        return getWaitingUrlsStore().hasWaiting();
    }

    public boolean isEmpty() {
        // Empty means exactly that hasWaiting is false.
        return !hasWaiting();
    }

    @Override
    public boolean updateDepth(final QueueUrl element) {
        // Returns the store's result, a boolean that tells the caller whether the depth was
        // updated.
        return getWaitingUrlsStore().updateDepth(element);
    }

    @Override
    public Iterator<QueueUrl> iterator() {
        return getWaitingUrlsStore().iterator();
    }

    @Override
    public int size() {
        return getWaitingUrlsStore().size();
    }

    @Override
    public void putAll(final Map<Integer, Map<String, QueueUrl>> elements) {
        // The nested map is passed on unchanged, and the store inserts its entries.
        getWaitingUrlsStore().insertAll(elements);
    }

    private WaitingUrlsStore getWaitingUrlsStore() {
        return database.getWaitingUrlsStore();
    }

}
