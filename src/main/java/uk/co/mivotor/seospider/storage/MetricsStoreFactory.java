package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * Makes the stores of the results that outside APIs give per url.
 */
public interface MetricsStoreFactory
{
	MetricsStore createGoogleAnalyticsStore(SpiderConfigPersistableState config);

	MetricsStore createSearchConsoleStore(SpiderConfigPersistableState config);

	MetricsStore createMozStore();

	MetricsStore createAhrefsStore();

	MetricsStore createMajesticStore();

	MetricsStore createLinkScoreStore();

	MetricsStore createNearDuplicateStore();

	MetricsStore createPageSpeedStore();

	MetricsStore createLanguageErrorStore();
}
