package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * Makes the stores of the results that outside APIs give per url.
 */
public interface ApiResultsMapFactory
{
	MetricsStore forConfig(SpiderConfigPersistableState config);

	MetricsStore forApiSettings(SpiderConfigPersistableState config);

	MetricsStore createLinkMetricsStore();

	MetricsStore createDomainMetricsStore();

	MetricsStore createBacklinksStore();

	MetricsStore createAnchorsStore();

	MetricsStore createPageSpeedStore();

	MetricsStore createUrlInspectionStore();

	MetricsStore createCustomSearchStore();
}
