package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * Makes the maps of the results that outside APIs give per url.
 */
public interface ResultsMapFactory
{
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
