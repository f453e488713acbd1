/*
 * Computes a record's indexability reasons text once, normalises it, and caches it under the
 * record's normalised encoded URL until that entry is evicted. Later changes to a record's reasons
 * are not seen until `evict` is called for it.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Shared record->string lookup with cleanup on page removal.
 */
public class SharedStringCache {

    private final Map<String, String> cache;
    private final StorageContext normalizer;

    public SharedStringCache(StorageContext normalizer) {
        this.cache = new ConcurrentHashMap<>();
        this.normalizer = normalizer;
    }

    public void evict(UrlRecord r) {
        // Removes by the normalised encoded URL, the same key under which entries are stored.
        cache.remove(getKey(r));
    }

    public boolean isBlank(UrlRecord r) {
        // True when the normalised reasons text has length zero.
        return getNormalizedValue(r).isEmpty();
    }

    /**
     * Return the normalized "reason string" for a record.
     */
    public String getNormalizedValue(UrlRecord r) {
        // `computeIfAbsent` runs `computeValue` only for a missing key. Concurrent callers for the
        // same URL get one shared value.
        return cache.computeIfAbsent(getKey(r), key -> computeValue(r));
    }

    private String computeValue(UrlRecord r) {
        return normalize(IndexabilityChecks.getReasonsText(r));
    }

    private String getKey(UrlRecord r) {
        return normalize(r.getEncodedUrl());
    }

    private String normalize(String s) {
        return normalizer.normalize(s);
    }

}
