/*
 * Groups a crawl's map of URL records with the metrics stores made by a factory and a sitemap
 * hreflang store from a supplier. The constructor builds them all once through initialise;
 * reloadStorage later replaces only the search console and analytics stores, using the config
 * captured at construction.
 */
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
	/**
	 * A HashMap, so not synchronized; getResultsByUrl, getUrlRecords and getUrlMap all return this
	 * same live map.
	 */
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
	/**
	 * Held by reference; the two config-dependent stores are created from it, so reloadStorage
	 * sees changes made inside this state object.
	 */
	private final SpiderConfigPersistableState spiderConfig;
	private final MetricsStoreFactory storeFactory;
	private final Supplier<SitemapHreflangStorage> storageSupplier;

	public ResultsStorage(MetricsStoreFactory storeFactory, Supplier<SitemapHreflangStorage> storageSupplier, SpiderConfigPersistableState spiderConfig) {
		this.storeFactory = storeFactory;
		this.storageSupplier = storageSupplier;
		this.spiderConfig = spiderConfig;
		// Runs after the fields above are assigned, since every store is built from the factory,
		// supplier or config.
		initialise();
	}

	public void reloadStorage() {
		// Only these two stores depend on the config; the others keep their data across a reload.
		this.gscStore = this.storeFactory.createSearchConsoleStore(this.spiderConfig);
		this.gaStore = this.storeFactory.createGoogleAnalyticsStore(this.spiderConfig);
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
		// Starts with an empty map and fresh serializable results; setSerializableResults may swap
		// the latter later.
		serializableResults = new SerializableSpiderResults();

		mozStore = storeFactory.createMozStore();
		ahrefsStore = storeFactory.createAhrefsStore();
		majesticStore = storeFactory.createMajesticStore();
		gscStore = storeFactory.createSearchConsoleStore(spiderConfig);
		gaStore = storeFactory.createGoogleAnalyticsStore(spiderConfig);
		linkScoreStore = storeFactory.createLinkScoreStore();
		nearDuplicateStore = storeFactory.createNearDuplicateStore();
		pageSpeedStore = storeFactory.createPageSpeedStore();
		// The hreflang store comes from the supplier, not the factory, so its kind follows
		// whichever storage supplied it.
		sitemapHreflangStorage = storageSupplier.get();
		languageErrorStore = storeFactory.createLanguageErrorStore();
	}
}
