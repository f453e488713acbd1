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
        return new DbBackedApiResultsMap(dataStore::getKeyTable, storage);
    }

    @Override
    public ApiResultsMap createSearchConsoleMap(SpiderConfigPersistableState config)
    {
        return new DbBackedApiResultsMap(dataStore::getStorageTable, storage);
    }

    @Override
    public ApiResultsMap createMozMap()
    {
        return new DbBackedApiResultsMap(dataStore::getExtractionTable, storage);
    }

    @Override
    public ApiResultsMap createAhrefsMap()
    {
        return new DbBackedApiResultsMap(dataStore::getSearchTable, storage);
    }

    @Override
    public ApiResultsMap createMajesticMap()
    {
        return new DbBackedApiResultsMap(dataStore::getEmailTable, storage);
    }

    @Override
    public ApiResultsMap createLinkScoreMap()
    {
        return new DbBackedApiResultsMap(dataStore::getLinkTable, storage);
    }

    @Override
    public ApiResultsMap createNearDuplicateMap()
    {
        return new DbBackedApiResultsMap(dataStore::getSessionTable, storage);
    }

    @Override
    public ApiResultsMap createPageSpeedMap()
    {
        return new DbBackedApiResultsMap(dataStore::getStructureTable, storage);
    }

    @Override
    public ApiResultsMap createLanguageErrorMap()
    {
        return new DbBackedApiResultsMap(dataStore::getFilterTable, storage);
    }
}
