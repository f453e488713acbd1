package uk.co.mivotor.seospider.storage;

import java.util.HashMap;
import java.util.Map;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * The crawl depth recorded for each address of a crawl, keyed by encoded address. An address
 * leaves the store when its page is removed from the results.
 */
public class DepthStorage
{
    private final Map<String, Integer> depthByUrl = new HashMap<>();

    /** The crawl settings the depths were recorded under. */
    private final SpiderConfigPersistableState config;

    /** Normalises the addresses the store is keyed by. */
    private final StorageContext storageContext;

    public DepthStorage(SpiderConfigPersistableState config, StorageContext storageContext)
    {
        this.config = config;
        this.storageContext = storageContext;
    }

    public synchronized void remove(String encodedUrl)
    {
        depthByUrl.remove(storageContext.normalize(encodedUrl));
    }
}
