/*
 * Gives inbound link entries per URL, with an optional cache in front of the links table. The
 * cache field has three states: null means every get reads the table, clear sets an unbounded
 * HashMap, and prepare sets an LruCache of the given size. flush sets it back to null. All of
 * these methods synchronise on the instance, so a state change cannot happen in the middle of a
 * get.
 */
package uk.co.mivotor.seospider.storage.db;

import java.util.HashMap;
import java.util.Map;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.InLinkEntriesDatabase;
import uk.co.mivotor.utils.utils.LruCache;

public class ResultsCache implements InLinkEntriesDatabase {

    private final DbContext database;
    /**
     * Null means uncached; there is no cache until clear or prepare is called.
     */
    private Map<String, LinkEntries> cache = null;

    public ResultsCache(DbContext database) {
        this.database = database;
    }

    @Override
    public void add(final UrlRecord result) {}

    @Override
    public void remove(final UrlRecord result) {}

    @Override
    public synchronized LinkEntries get(String encodedUrl) {
        // With no cache, each call goes straight to the links table.
        return cache != null
            ? getFromMap(encodedUrl)
            : loadResult(encodedUrl);
    }

    @Override
    public synchronized void clear() {
        // Unbounded: entries stay until flush, prepare or another clear replaces the map.
        cache = new HashMap<>();
    }

    @Override
    public synchronized void prepare(final int size) {
        // Bounded to size entries; an entry dropped by the LruCache is reloaded on its next get.
        cache = new LruCache<>(size);
    }

    @Override
    public synchronized void flush() {
        // Drops the cache, so gets read from the table again until clear or prepare is called.
        cache = null;
    }

    private LinkEntries getFromMap(final String url) {
        // If this is a HashMap and the load returns null, nothing is stored and the next get loads
        // again.
        return cache.computeIfAbsent(url, this::loadResult);
    }

    private synchronized LinkEntries loadResult(String encodedUrl) {
        // Synchronised on the same instance as get; since Java monitors are reentrant, calling it
        // from getFromMap does not block.
        return database.getLinksTableOperations().getInboundLinks(encodedUrl);
    }

}
