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
	public MetricsStore createOutboundStore(SpiderConfigPersistableState config) {
		SpiderGAConfig spiderSettings = config.getGAConfig();
		return new MemoryApiResultsMap(storage, spiderSettings.getIgnoreUrlTrailingSlash(), spiderSettings.getIgnoreUrlCase(),
									   DuplicateKeyStrategy.IGNORE);
	}

	@Override
	public MetricsStore createInboundStore(SpiderConfigPersistableState config) {
		ApiConfigSettings apiSettings = config.getGSCConfig().getGeneral();
		return new MemoryApiResultsMap(storage, apiSettings.getIgnoreUrlTrailingSlash(), apiSettings.getIgnoreUrlCase(), DuplicateKeyStrategy.IGNORE);
	}

	@Override
	public MetricsStore createPageStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createHostStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createScriptStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createDepthStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createResponseStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createRedirectStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}

	@Override
	public MetricsStore createCanonicalStore() {
		return new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
	}
}
