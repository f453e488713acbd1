package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * Makes the maps of the results that outside APIs give per url: the {@link MetricsStoreFactory}
 * as the database storage mode names its stores.
 */
public interface ResultsMapFactory extends MetricsStoreFactory
{
	@Override
	default MetricsStore createGoogleAnalyticsStore(SpiderConfigPersistableState config)
	{
		return createKeyMap(config);
	}

	@Override
	default MetricsStore createSearchConsoleStore(SpiderConfigPersistableState config)
	{
		return createStorageMap(config);
	}

	@Override
	default MetricsStore createMozStore()
	{
		return createExtractionMap();
	}

	@Override
	default MetricsStore createAhrefsStore()
	{
		return createSearchMap();
	}

	@Override
	default MetricsStore createMajesticStore()
	{
		return createEmailMap();
	}

	@Override
	default MetricsStore createLinkScoreStore()
	{
		return createLinkMap();
	}

	@Override
	default MetricsStore createNearDuplicateStore()
	{
		return createSessionMap();
	}

	@Override
	default MetricsStore createPageSpeedStore()
	{
		return createStructureMap();
	}

	@Override
	default MetricsStore createLanguageErrorStore()
	{
		return createFilterMap();
	}

	ApiResultsMap createKeyMap(SpiderConfigPersistableState config);

	ApiResultsMap createStorageMap(SpiderConfigPersistableState config);

	ApiResultsMap createExtractionMap();

	ApiResultsMap createSearchMap();

	ApiResultsMap createEmailMap();

	ApiResultsMap createLinkMap();

	ApiResultsMap createSessionMap();

	ApiResultsMap createStructureMap();

	ApiResultsMap createFilterMap();
}
