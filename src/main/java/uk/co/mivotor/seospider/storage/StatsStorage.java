package uk.co.mivotor.seospider.storage;

import java.util.HashMap;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The per-page figures a crawl's statistics were built from, keyed by encoded address. A page's
 * figures leave the store when the page is removed from the results.
 */
public class StatsStorage
{
    private final Map<String, UrlRecord> statsByUrl = new HashMap<>();

    /** Normalises the addresses the store is keyed by. */
    private final StorageContext storageContext;

    public StatsStorage(StorageContext storageContext)
    {
        this.storageContext = storageContext;
    }

    public synchronized void remove(UrlRecord page)
    {
        statsByUrl.remove(storageContext.normalize(page.getEncodedUrl()));
    }
}
