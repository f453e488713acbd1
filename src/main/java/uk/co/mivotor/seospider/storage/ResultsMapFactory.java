/*
 * Each of the nine store makers of MetricsStoreFactory has a default here that calls the matching
 * map maker. An implementation therefore only writes the nine ApiResultsMap methods at the end.
 * Every map is handed out as a MetricsStore, which needs ApiResultsMap to be a MetricsStore for
 * these defaults to compile.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * Makes the maps of the results that outside APIs give per url: the {@link MetricsStoreFactory}
 * as the database storage mode names its stores.
 */
public interface ResultsMapFactory extends MetricsStoreFactory
{
	/**
	 * The config is passed on unchanged, as in the Search Console default below.
	 */
	@Override
	default MetricsStore createGoogleAnalyticsStore(SpiderConfigPersistableState config)
	{
		return createGoogleAnalyticsMap(config);
	}

	@Override
	default MetricsStore createSearchConsoleStore(SpiderConfigPersistableState config)
	{
		return createSearchConsoleMap(config);
	}

	@Override
	default MetricsStore createMozStore()
	{
		return createMozMap();
	}

	@Override
	default MetricsStore createAhrefsStore()
	{
		return createAhrefsMap();
	}

	@Override
	default MetricsStore createMajesticStore()
	{
		return createMajesticMap();
	}

	@Override
	default MetricsStore createLinkScoreStore()
	{
		return createLinkScoreMap();
	}

	@Override
	default MetricsStore createNearDuplicateStore()
	{
		return createNearDuplicateMap();
	}

	@Override
	default MetricsStore createPageSpeedStore()
	{
		return createPageSpeedMap();
	}

	@Override
	default MetricsStore createLanguageErrorStore()
	{
		return createLanguageErrorMap();
	}

	/**
	 * Each default above returns exactly what its matching method here returns.
	 */
	ApiResultsMap createGoogleAnalyticsMap(SpiderConfigPersistableState config);

	ApiResultsMap createSearchConsoleMap(SpiderConfigPersistableState config);

	ApiResultsMap createMozMap();

	ApiResultsMap createAhrefsMap();

	ApiResultsMap createMajesticMap();

	ApiResultsMap createLinkScoreMap();

	ApiResultsMap createNearDuplicateMap();

	ApiResultsMap createPageSpeedMap();

	ApiResultsMap createLanguageErrorMap();
}
