/*
 * In-memory map from URL keys to `ByteArray` values, backed by a `ConcurrentHashMap` for
 * concurrent access. Writes normalise the key, but reads, removals and membership checks use the
 * key exactly as given. Callers must therefore pass already-normalised keys to get hits. The whole
 * map is emptied whenever the content configuration's change observable fires.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;

import seo.spider.config.SpiderConfigPersistableState;

import uk.co.mivotor.db.utils.ByteArray;

/**
 * Cache for `String` <-> `ByteArray` in-RAM persistence.
 *
 * Cleared whenever the observed configuration value is invalidated.
 */
public class ByteArrayCache {

    private final StorageContext normalizer;
    private final Map<String, ByteArray> cache;

    public ByteArrayCache(SpiderConfigPersistableState state, StorageContext normalizer) {
        this.normalizer = normalizer;
        cache = new ConcurrentHashMap<>();
        // The cast selects the `InvalidationListener` overload of `addListener`. The listener is
        // never removed, so the configuration keeps this cache reachable.
        state.getContentConfig().changeCountProperty().addListener((InvalidationListener)observable -> clear());
    }

    public void put(String encodedUrl, ByteArray value) {
        // Empty values are never stored, so a later `get` cannot tell an empty put from a miss.
        if (!value.isEmpty()) {
            cache.put(normalizer.normalize(encodedUrl), value);
        }
    }

    public ByteArray get(String encodedUrl) {
        // A miss returns a fresh empty `ByteArray` rather than null, and a new one on each call.
        return cache.getOrDefault(encodedUrl, new ByteArray());
    }

    public void remove(String encodedUrl) {
        cache.remove(encodedUrl);
    }

    public boolean containsKey(String encodedUrl) {
        return cache.containsKey(encodedUrl);
    }

    public void clear() {
        cache.clear();
    }

}
