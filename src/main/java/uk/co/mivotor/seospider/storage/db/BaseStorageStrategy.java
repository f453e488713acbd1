/*
 * Holds the state every database-backed storage strategy shares: the auto-save flag, the crawl
 * results, their config, the storage context and the database path. The path is taken from the
 * results' crawl key once, at construction.
 */
package uk.co.mivotor.seospider.storage.db;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.StorageStrategy;

public abstract class BaseStorageStrategy implements StorageStrategy
{
    protected final boolean autoSave;

    protected final SpiderConfigPersistableState config;

    protected final ResultsContext results;

    protected final StorageContext settings;

    protected final String dbPath;

    protected BaseStorageStrategy(boolean autoSave, ResultsContext results, StorageContext settings)
    {
        this.autoSave = autoSave;
        // Config is read from the results here, once, so results must be non-null when a strategy
        // is built.
        this.config = results.getConfig();
        this.results = results;
        this.settings = settings;
        // dbPath stays fixed for the strategy's life, and subclasses use it as the project
        // location on disk.
        this.dbPath = this.results.getCrawlKey();
    }

    public String getFilePath()
    {
        return dbPath;
    }

    @Override
    public StorageContext getStorageContext()
    {
        return settings;
    }
}
