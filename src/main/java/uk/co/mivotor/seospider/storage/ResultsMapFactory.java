package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * Makes the maps of the results that outside APIs give per url: the {@link MetricsStoreFactory}
 * as the database storage mode names its stores.
 */
public interface ResultsMapFactory extends MetricsStoreFactory
{
	@Override
	default MetricsStore createOutboundStore(SpiderConfigPersistableState config)
	{
		return createKeyMap(config);
	}

	@Override
	default MetricsStore createInboundStore(SpiderConfigPersistableState config)
	{
		return createStorageMap(config);
	}

	@Override
	default MetricsStore createPageStore()
	{
		return createExtractionMap();
	}

	@Override
	default MetricsStore createHostStore()
	{
		return createSearchMap();
	}

	@Override
	default MetricsStore createScriptStore()
	{
		return createEmailMap();
	}

	@Override
	default MetricsStore createDepthStore()
	{
		return createLinkMap();
	}

	@Override
	default MetricsStore createResponseStore()
	{
		return createSessionMap();
	}

	@Override
	default MetricsStore createRedirectStore()
	{
		return createStructureMap();
	}

	@Override
	default MetricsStore createCanonicalStore()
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
