/*
 * Guava cache loader that fills a results map's cache by reading one key from the table its owner
 * supplies.
 */
package uk.co.mivotor.seospider.storage.db;

import com.google.common.cache.CacheLoader;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

final class DbBackedApiResultsLoader extends CacheLoader<String, AhrefsMetricsRecord>
{
    final DbBackedApiResultsMap owner;

    DbBackedApiResultsLoader(DbBackedApiResultsMap owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public AhrefsMetricsRecord load(String key)
    {
        AhrefsMetricsRecord value = owner.dbSupplier.get()
                .get(key);
        // Guava loading caches reject null from a loader, so a missing row becomes the shared
        // EMPTY_VALUE marker, which the owner turns back into null.
        if (value == null)
        {
            value = DbBackedApiResultsMap.EMPTY_VALUE;
        }
        return value;
    }
}
