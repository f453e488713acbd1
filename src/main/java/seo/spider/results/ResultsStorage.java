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
	private MetricsStore pageStorage;
	private MetricsStore hostStorage;
	private MetricsStore scriptStorage;
	private MetricsStore inboundStorage;
	private MetricsStore outboundStorage;
	private MetricsStore depthStorage;
	private MetricsStore responseStorage;
	private MetricsStore redirectStorage;
	private MetricsStore canonicalStorage;
	private SitemapHreflangStorage screenshotStorage;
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
		this.inboundStorage = this.database.createSearchConsoleStore(this.spiderConfig);
		this.outboundStorage = this.database.createGoogleAnalyticsStore(this.spiderConfig);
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

	public MetricsStore getPageStorage() {
		return pageStorage;
	}

	public MetricsStore getHostStorage() {
		return hostStorage;
	}

	public MetricsStore getScriptStorage() {
		return scriptStorage;
	}

	public MetricsStore getInboundStorage() {
		return inboundStorage;
	}

	public MetricsStore getOutboundStorage() {
		return outboundStorage;
	}

	public MetricsStore getDepthStorage() {
		return depthStorage;
	}

	public MetricsStore getResponseStorage() {
		return responseStorage;
	}

	public MetricsStore getRedirectStorage() {
		return redirectStorage;
	}

	public MetricsStore getCanonicalStorage() {
		return canonicalStorage;
	}

	/*
	 * The stores of the outside APIs' results, under the names of the services that fill them.
	 */
	public MetricsStore getGaStore() {
		return outboundStorage;
	}

	public MetricsStore getGscStore() {
		return inboundStorage;
	}

	public MetricsStore getMozStore() {
		return pageStorage;
	}

	public MetricsStore getAhrefsStore() {
		return hostStorage;
	}

	public MetricsStore getMajesticStore() {
		return scriptStorage;
	}

	public MetricsStore getPageSpeedStore() {
		return redirectStorage;
	}

	public SitemapHreflangStorage getScreenshotStorage() {
		return screenshotStorage;
	}

	public void setSerializableResults(SerializableSpiderResults serializableResults) {
		this.serializableResults = serializableResults;
	}

	private void initialise() {
		resultsByUrl = new HashMap<>();
		serializableResults = new SerializableSpiderResults();

		pageStorage = database.createMozStore();
		hostStorage = database.createAhrefsStore();
		scriptStorage = database.createMajesticStore();
		inboundStorage = database.createSearchConsoleStore(spiderConfig);
		outboundStorage = database.createGoogleAnalyticsStore(spiderConfig);
		depthStorage = database.createLinkScoreStore();
		responseStorage = database.createNearDuplicateStore();
		redirectStorage = database.createPageSpeedStore();
		screenshotStorage = storageSupplier.get();
		canonicalStorage = database.createLanguageErrorStore();
	}
}
