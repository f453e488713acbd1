/*
 * Holds everything one crawl's results live in: the crawl key, a screenshot store, spider stats
 * and a storage strategy chosen from config, plus the link, outbound, inbound, stats, depth and
 * language-error stores drawn from that strategy. addResult fans a new URL record out to the
 * results map, the link stores and the stats; removeResult undoes it in the link stores, stats and
 * per-URL tallies. Run state, performance monitor, config and URL list are set from outside after
 * construction.
 */
package seo.spider.results;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.io.UrlListItem;
import seo.spider.spider.RunState;
import seo.spider.spider.SpiderPerformanceMonitor;

import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageStrategy;
import uk.co.mivotor.seospider.storage.DepthStorage;
import uk.co.mivotor.seospider.storage.InLinkEntriesDatabase;
import uk.co.mivotor.seospider.storage.LanguageErrorCountsMap;
import uk.co.mivotor.seospider.storage.LinkStorage;
import uk.co.mivotor.seospider.storage.OutboundLinkStorage;
import uk.co.mivotor.seospider.storage.StatsStorage;
import uk.co.mivotor.seospider.storage.db.BaseStorageStrategy;
import uk.co.mivotor.seospider.storage.db.DbStorageStrategy;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.storage.db.SerialisedDataStore;
import uk.co.mivotor.seospider.storage.memory.MemoryCrawlStorage;

public class ResultsContext {
	private static final Logger logger = LogManager.getLogger(ResultsContext.class);
	private final String crawlKey;
	private final ScreenshotStore screenshotStore;
	private final LinkStorage linkStorage;
	private final OutboundLinkStorage outboundStorage;
	private final InLinkEntriesDatabase inboundStorage;
	private final StatsStorage statsStorage;
	private final DepthStorage depthStorage;
	private final LanguageErrorCountsMap languageErrorStorage;
	private final StorageStrategy storage;
	private final SpiderStats stats;
	private ResultsStorage results;
	private RunState runState;
	private SpiderPerformanceMonitor performanceMonitor;
	private SpiderConfigPersistableState config;
	private List<UrlListItem> urlList;

	private ResultsContext(String crawlKey, Function<ResultsContext, SpiderStats> statsSupplier, SpiderConfig config) {
		// Keeps only the persistable state of the config; the full SpiderConfig is used just for
		// choosing storage during construction.
		this.config = config.getState();
		this.crawlKey = crawlKey;
		this.screenshotStore = new ScreenshotStore(CrawlFiles.findResultsDir(this.crawlKey));
		// The supplier receives this context while storage and every store below are still null,
		// so it must not reach them.
		this.stats = statsSupplier.apply(this);
		// Storage must exist before the lines after it, which all draw their stores or storage
		// context from it.
		this.storage = createStorage(this, config);
		this.results = new ResultsStorage(storage.getMetricsStoreFactory(), storage::createSitemapHreflangStorage, this.config);
		this.linkStorage = storage.getLinkStorage();
		this.outboundStorage = storage.getOutboundLinkStorage();
		this.inboundStorage = storage.getInboundLinkStorage();
		this.statsStorage = new StatsStorage(storage.getStorageContext());
		this.depthStorage = new DepthStorage(this.config, storage.getStorageContext());
		this.languageErrorStorage = storage.createLanguageErrors();
	}

	static ResultsContext create(SpiderConfig config) {
		// Fresh crawl: a new instance directory and empty stats.
		return new ResultsContext(CrawlFiles.createInstanceDir(), SpiderStats::new, config);
	}

	public static ResultsContext createForCrawl(SpiderConfig config, String path) {
		String crawlKey = CrawlFiles.resolveProjectPath(path);
		// Opened crawl: stats are read back from the crawl's files, or started empty if that read
		// fails.
		return new ResultsContext(crawlKey, context -> loadStats(context, crawlKey), config);
	}

	void addResult(UrlRecord urlRecord) {
		// Keyed by encoded URL; a record with the same encoded URL replaces the earlier one in the
		// map.
		getResults().getResultsByUrl().put(urlRecord.getEncodedUrl(), urlRecord);
		getLinkStorage().add(urlRecord);
		getOutboundStorage().add(urlRecord);
		getInboundStorage().add(urlRecord);
		getStats().addUrl(urlRecord);
	}

	void removeResult(UrlRecord urlRecord) {
		getLinkStorage().remove(urlRecord);
		getOutboundStorage().remove(urlRecord);
		getInboundStorage().remove(urlRecord);
		getStats().removeUrl(urlRecord);
		// Removes the page speed and language error tallies and this URL's sitemap hreflang links
		// from their source records.
		removeFromTallies(urlRecord);
		removeIncomingLinks(urlRecord);

		getStatsStorage().remove(urlRecord);
		getDepthStorage().remove(urlRecord.getEncodedUrl());
	}

	void clearResults() {
		// Clears only NORMAL filter keys, then the results map, link and inbound stores, and
		// resets stats.
		getStorage().getFilterKeyStore().clear(FilterKeyType.NORMAL);
		getResults().getResultsByUrl().clear();
		getLinkStorage().clear();
		getInboundStorage().clear();
		getStats().reset();
	}

	void release() {
		storage.release();
	}

	private uk.co.mivotor.seospider.storage.ByteArrayCache nearDuplicateStore;

	/** The near duplicate hashes of the crawl's pages, made on first use. */
	public synchronized uk.co.mivotor.seospider.storage.ByteArrayCache getNearDuplicateStore() {
		// Synchronized so that concurrent first calls build a single cache; later calls return
		// that same instance.
		if (nearDuplicateStore == null) {
			nearDuplicateStore = new uk.co.mivotor.seospider.storage.ByteArrayCache(config, storage.getStorageContext());
		}
		return nearDuplicateStore;
	}

	// Getters and setters
	public String getCrawlKey() {
		return crawlKey;
	}

	public StatsStorage getStatsStorage() {
		return statsStorage;
	}

	public DepthStorage getDepthStorage() {
		return depthStorage;
	}

	public LanguageErrorCountsMap getLanguageErrorStorage() {
		return languageErrorStorage;
	}

	public LinkStorage getLinkStorage() {
		return linkStorage;
	}

	public OutboundLinkStorage getOutboundStorage() {
		return outboundStorage;
	}

	public InLinkEntriesDatabase getInboundStorage() {
		return inboundStorage;
	}

	public StorageStrategy getStorage() {
		return storage;
	}

	public ResultsStorage getResults() {
		return results;
	}

	public void setResults(ResultsStorage results) {
		// Replaces the whole results holder; addResult and the lookups use whichever instance is
		// set at call time.
		this.results = results;
	}

	public SpiderStats getStats() {
		return stats;
	}

	public ScreenshotStore getScreenshotStore() {
		return screenshotStore;
	}

	public RunState getRunState() {
		return runState;
	}

	public void setRunState(RunState runState) {
		this.runState = runState;
	}

	public SpiderPerformanceMonitor getPerformanceMonitor() {
		return performanceMonitor;
	}

	public void setPerformanceMonitor(SpiderPerformanceMonitor performanceMonitor) {
		this.performanceMonitor = performanceMonitor;
	}

	public SpiderConfigPersistableState getConfig() {
		return config;
	}

	public void setConfig(SpiderConfigPersistableState config) {
		this.config = config;
	}

	public UrlRecord getResult(String encodedUrl) {
		// Returns null when no record is stored under that encoded URL.
		return this.results.getResultsByUrl().get(encodedUrl);
	}

	public void setUrlList(List<UrlListItem> urlList) {
		this.urlList = urlList;
	}

	public List<UrlListItem> getUrlList() {
		return urlList;
	}

	public Optional<UrlRecord> getFirstResult() {
		Optional<UrlRecord> firstResult = Optional.empty();
		// Needs setUrlList called first; a null list throws NullPointerException. Empty when the
		// list is empty or its first URL has no result yet.
		if (!urlList.isEmpty()) {
			String firstUrl = urlList.get(0).getEncodedUrl();
			firstResult = Optional.ofNullable(this.results.getResultsByUrl().get(firstUrl));
		}
		return firstResult;
	}



	private static StorageStrategy createStorage(ResultsContext results, SpiderConfig config) {
		BaseStorageStrategy strategy;
		// Only DB mode picks the database strategy; every other mode falls back to in-memory
		// storage.
		if (CrawlerStorageMode.DB == config.getSystemConfig().getStorageConfig().getMode()) {
			strategy = new DbStorageStrategy(config.isFullVersion(), results);
		} else {
			strategy = new MemoryCrawlStorage(config.isFullVersion(), results);
		}
		return strategy;
	}

	private void removeFromTallies(UrlRecord urlRecord) {
		getResults().getPageSpeedStore().removeEntry(urlRecord.getEncodedUrl());
		getResults().getLanguageErrorStore().removeEntry(urlRecord.getEncodedUrl());
	}

	private void removeIncomingLinks(UrlRecord urlRecord) {
		// Each sitemap hreflang link stored under this URL is removed from its source record;
		// sources not in the results map are skipped.
		for (HreflangSitemapLink l : getResults().getSitemapHreflangStorage().getLinks(urlRecord.getEncodedUrl())) {
			UrlRecord result = getResults().getResultsByUrl().get(l.getSourceUrl());
			if (result != null) {
				result.removeResource(l);
			}
		}
	}

	private static SpiderStats loadStats(ResultsContext ctx, String crawlFile) {
		SpiderStats stats;
		try {
			// Reads the stream named spider_stats from the crawl file; only IOException triggers
			// the fallback below, other exceptions propagate.
			stats = SpiderStats.deserialise(ctx, SerialisedDataStore.openInputStream(new File(crawlFile), "spider_stats"));
		} catch (IOException e) {
			logger.warn(() -> "Problem unserialising SpiderStats continuing with new. Error: " + e);
			stats = SpiderStats.create(ctx);
		}
		return stats;
	}

}
