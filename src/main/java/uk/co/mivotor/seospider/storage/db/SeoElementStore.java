package uk.co.mivotor.seospider.storage.db;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.db.WaitingUrlsStore;
import uk.co.mivotor.seospider.storage.WaitingStore;

public class SeoElementStore implements WaitingStore {

    private final DbContext database;

    SeoElementStore(final DbContext databaseContext) {
        this.database = databaseContext;
    }

    @Override
    public void add(final QueueUrl element) {
        getSeoElementTable().insert(element);
    }

    @Override
    public QueueUrl pop() {
        return getSeoElementTable().poll();
    }

    @Override
    public boolean remove(final String key) {
        return getSeoElementTable().remove(key);
    }

    @Override
    public void retain(final Predicate<String> keep) {
        removeIf(keep.negate());
    }

    public void removeIf(final Predicate<String> shouldRemove) {
        getSeoElementTable().removeMatching(shouldRemove);
    }

    @Override
    public boolean contains(final String key) {
        return getSeoElementTable().contains(key);
    }

    @Override
    public boolean hasWaiting() {
        return getSeoElementTable().hasWaiting();
    }

    public boolean isEmpty() {
        return !hasWaiting();
    }

    @Override
    public boolean updateDepth(final QueueUrl element) {
        return getSeoElementTable().updateDepth(element);
    }

    @Override
    public Iterator<QueueUrl> iterator() {
        return getSeoElementTable().iterator();
    }

    @Override
    public int size() {
        return getSeoElementTable().size();
    }

    @Override
    public void putAll(final Map<Integer, Map<String, QueueUrl>> elements) {
        getSeoElementTable().insertAll(elements);
    }

    private WaitingUrlsStore getSeoElementTable() {
        return database.getSearchIndexTable();
    }

}
