package uk.co.mivotor.seospider.storage.memory;

import seo.spider.config.ApiConfigSettings;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.config.SpiderGAConfig;

import uk.co.mivotor.seospider.storage.ApiResultsMapFactory;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.memory.MemoryApiResultsMap.DuplicateKeyStrategy;

public class MemoryApiResultsMapFactory implements ApiResultsMapFactory {
	private final StorageContext storage;

	public MemoryApiResultsMapFactory(StorageContext storage) {
		this.storage = storage;
	}

	@Override
	public MetricsStore forConfig(SpiderConfigPersistableState config) {
		SpiderGAConfig spiderSettings = config.getGAConfig();
		return new MemoryApiResultsMap(storage, spiderSettings.getIgnoreUrlTrailingSlash(), spiderSettings.getIgnoreUrlCase(),
									   DuplicateKeyStrategy.IGNORE);
	}

	@Override
	public MetricsStore forApiSettings(SpiderConfigPersistableState config) {
		ApiConfigSettings apiSettings = config.getApiConfig().getSettings();
		return new MemoryApiResultsMap(storage, apiSettings.getIgnoreUrlTrailingSlash(), apiSettings.getIgnoreUrlCase(), DuplicateKeyStrategy.IGNORE);
	}

	@Override
	public MetricsStore createLinkMetricsStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createDomainMetricsStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createBacklinksStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createAnchorsStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createPageSpeedStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createUrlInspectionStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createCustomSearchStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}
}
