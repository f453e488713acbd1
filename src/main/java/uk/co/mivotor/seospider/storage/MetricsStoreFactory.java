package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * Makes the stores of the results that outside APIs give per url.
 */
public interface MetricsStoreFactory
{
	MetricsStore createOutboundStore(SpiderConfigPersistableState config);

	MetricsStore createInboundStore(SpiderConfigPersistableState config);

	MetricsStore createPageStore();

	MetricsStore createHostStore();

	MetricsStore createScriptStore();

	MetricsStore createDepthStore();

	MetricsStore createResponseStore();

	MetricsStore createRedirectStore();

	MetricsStore createCanonicalStore();
}
