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
    public ApiResultsMap createKeyMap(SpiderConfigPersistableState config)
    {
        return new DbBackedApiResultsMap(dataStore::getKeyTable, storage);
    }

    @Override
    public ApiResultsMap createStorageMap(SpiderConfigPersistableState config)
    {
        return new DbBackedApiResultsMap(dataStore::getStorageTable, storage);
    }

    @Override
    public ApiResultsMap createExtractionMap()
    {
        return new DbBackedApiResultsMap(dataStore::getExtractionTable, storage);
    }

    @Override
    public ApiResultsMap createSearchMap()
    {
        return new DbBackedApiResultsMap(dataStore::getSearchTable, storage);
    }

    @Override
    public ApiResultsMap createEmailMap()
    {
        return new DbBackedApiResultsMap(dataStore::getEmailTable, storage);
    }

    @Override
    public ApiResultsMap createLinkMap()
    {
        return new DbBackedApiResultsMap(dataStore::getLinkTable, storage);
    }

    @Override
    public ApiResultsMap createSessionMap()
    {
        return new DbBackedApiResultsMap(dataStore::getSessionTable, storage);
    }

    @Override
    public ApiResultsMap createStructureMap()
    {
        return new DbBackedApiResultsMap(dataStore::getStructureTable, storage);
    }

    @Override
    public ApiResultsMap createFilterMap()
    {
        return new DbBackedApiResultsMap(dataStore::getFilterTable, storage);
    }
}
