/*
 * Builds one in-memory MemoryApiResultsMap per metrics source, and every store shares the
 * StorageContext passed in. The Google Analytics and Search Console stores read their
 * trailing-slash and case settings from the spider config and keep the first record per URL
 * (IGNORE). Every other store compares URLs with both flags off and merges repeated records into
 * the stored one (UPDATE).
 */
package uk.co.mivotor.seospider.storage.memory;

import seo.spider.config.ApiConfigSettings;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.config.SpiderGAConfig;

import uk.co.mivotor.seospider.storage.MetricsStoreFactory;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.memory.MemoryApiResultsMap.DuplicateKeyStrategy;

public class MemoryApiResultsMapFactory implements MetricsStoreFactory {
	private final StorageContext storage;

	public MemoryApiResultsMapFactory(StorageContext storage) {
		this.storage = storage;
	}

	@Override
	public MetricsStore createGoogleAnalyticsStore(SpiderConfigPersistableState config) {
		SpiderGAConfig spiderSettings = config.getGAConfig();
		// Here the config may turn on ignoring URL case and trailing slash, so differently spelled
		// URLs can land on one entry, where the first record seen wins.
		return new MemoryApiResultsMap(storage, spiderSettings.getIgnoreUrlTrailingSlash(), spiderSettings.getIgnoreUrlCase(),
									   DuplicateKeyStrategy.IGNORE);
	}

	@Override
	public MetricsStore createSearchConsoleStore(SpiderConfigPersistableState config) {
		ApiConfigSettings apiSettings = config.getGSCConfig().getGeneral();
		return new MemoryApiResultsMap(storage, apiSettings.getIgnoreUrlTrailingSlash(), apiSettings.getIgnoreUrlCase(), DuplicateKeyStrategy.IGNORE);
	}

	@Override
	public MetricsStore createMozStore() {
		// With both flags false, only keys that the UrlComparator orders as identical are merged.
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createAhrefsStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createMajesticStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createLinkScoreStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createNearDuplicateStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createPageSpeedStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createLanguageErrorStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}
}
