package seo.spider.results;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfigPersistableState;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.MetricsStoreFactory;
import uk.co.mivotor.seospider.storage.SitemapHreflangStorage;

public class ResultsStorage {
	private Map<String, UrlRecord> resultsByUrl;
	private SerializableSpiderResults serializableResults;
	private MetricsStore mozStore;
	private MetricsStore ahrefsStore;
	private MetricsStore majesticStore;
	private MetricsStore gscStore;
	private MetricsStore gaStore;
	private MetricsStore linkScoreStore;
	private MetricsStore nearDuplicateStore;
	private MetricsStore pageSpeedStore;
	private MetricsStore languageErrorStore;
	private SitemapHreflangStorage sitemapHreflangStorage;
	private final SpiderConfigPersistableState spiderConfig;
	private final MetricsStoreFactory database;
	private final Supplier<SitemapHreflangStorage> storageSupplier;

	public ResultsStorage(MetricsStoreFactory database, Supplier<SitemapHreflangStorage> storageSupplier, SpiderConfigPersistableState spiderConfig) {
		this.database = database;
		this.storageSupplier = storageSupplier;
		this.spiderConfig = spiderConfig;
		initialise();
	}

	public void reloadStorage() {
		this.gscStore = this.database.createSearchConsoleStore(this.spiderConfig);
		this.gaStore = this.database.createGoogleAnalyticsStore(this.spiderConfig);
	}

	public Map<String, UrlRecord> getResultsByUrl() {
		return resultsByUrl;
	}

	public Map<String, UrlRecord> getUrlRecords() {
		return resultsByUrl;
	}

	public Map<String, UrlRecord> getUrlMap() {
		return resultsByUrl;
	}

	public SerializableSpiderResults getSerializableResults() {
		return serializableResults;
	}

	public MetricsStore getLinkScoreStore() {
		return linkScoreStore;
	}

	public MetricsStore getNearDuplicateStore() {
		return nearDuplicateStore;
	}

	public MetricsStore getLanguageErrorStore() {
		return languageErrorStore;
	}

	/*
	 * The stores of the outside APIs' results, under the names of the services that fill them.
	 */
	public MetricsStore getGaStore() {
		return gaStore;
	}

	public MetricsStore getGscStore() {
		return gscStore;
	}

	public MetricsStore getMozStore() {
		return mozStore;
	}

	public MetricsStore getAhrefsStore() {
		return ahrefsStore;
	}

	public MetricsStore getMajesticStore() {
		return majesticStore;
	}

	public MetricsStore getPageSpeedStore() {
		return pageSpeedStore;
	}

	public SitemapHreflangStorage getSitemapHreflangStorage() {
		return sitemapHreflangStorage;
	}

	public void setSerializableResults(SerializableSpiderResults serializableResults) {
		this.serializableResults = serializableResults;
	}

	private void initialise() {
		resultsByUrl = new HashMap<>();
		serializableResults = new SerializableSpiderResults();

		mozStore = database.createMozStore();
		ahrefsStore = database.createAhrefsStore();
		majesticStore = database.createMajesticStore();
		gscStore = database.createSearchConsoleStore(spiderConfig);
		gaStore = database.createGoogleAnalyticsStore(spiderConfig);
		linkScoreStore = database.createLinkScoreStore();
		nearDuplicateStore = database.createNearDuplicateStore();
		pageSpeedStore = database.createPageSpeedStore();
		sitemapHreflangStorage = storageSupplier.get();
		languageErrorStore = database.createLanguageErrorStore();
	}
}
