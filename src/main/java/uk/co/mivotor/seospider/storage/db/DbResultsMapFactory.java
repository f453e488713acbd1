/*
 * Creates database-backed metric maps, one per kind of result, each over a different table of the
 * shared data store. Every map gets a method reference to the data store's table getter rather
 * than the table itself, so the table is looked up afresh on each map operation. All the maps
 * share the same storage context, and each call returns a new map object.
 */
package uk.co.mivotor.seospider.storage.db;

import seo.spider.config.SpiderConfigPersistableState;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.storage.ApiResultsMap;
import uk.co.mivotor.seospider.storage.ResultsMapFactory;
import uk.co.mivotor.seospider.storage.StorageContext;

public class DbResultsMapFactory implements ResultsMapFactory
{

    private final DbContext dataStore;
    private final StorageContext storage;

    public DbResultsMapFactory(DbContext dataStore, StorageContext storage)
    {
        this.dataStore = dataStore;
        this.storage = storage;
    }

    @Override
    public ApiResultsMap createGoogleAnalyticsMap(SpiderConfigPersistableState config)
    {
        return new DbBackedApiResultsMap(dataStore::getGoogleAnalyticsTable, storage);
    }

    @Override
    public ApiResultsMap createSearchConsoleMap(SpiderConfigPersistableState config)
    {
        return new DbBackedApiResultsMap(dataStore::getGoogleSearchConsoleTable, storage);
    }

    @Override
    public ApiResultsMap createMozMap()
    {
        return new DbBackedApiResultsMap(dataStore::getMozscapeMetricsTable, storage);
    }

    @Override
    public ApiResultsMap createAhrefsMap()
    {
        // Like every map here, it stays bound to this data store for its lifetime.
        return new DbBackedApiResultsMap(dataStore::getAhrefsApiStore, storage);
    }

    @Override
    public ApiResultsMap createMajesticMap()
    {
        return new DbBackedApiResultsMap(dataStore::getMajesticTable, storage);
    }

    @Override
    public ApiResultsMap createLinkScoreMap()
    {
        // Link score results use the same record map type over the link table.
        return new DbBackedApiResultsMap(dataStore::getLinkTable, storage);
    }

    @Override
    public ApiResultsMap createNearDuplicateMap()
    {
        // Near-duplicate results are also kept through this record map, over their own storage.
        return new DbBackedApiResultsMap(dataStore::getNearDuplicateStorage, storage);
    }

    @Override
    public ApiResultsMap createPageSpeedMap()
    {
        return new DbBackedApiResultsMap(dataStore::getPageSpeedTable, storage);
    }

    @Override
    public ApiResultsMap createLanguageErrorMap()
    {
        return new DbBackedApiResultsMap(dataStore::getLanguageErrorTable, storage);
    }
}
