package uk.co.mivotor.seospider.storage;

import java.io.File;
import java.util.List;

import javafx.stage.Window;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.KeyProvider;
import seo.spider.spider.Crawl;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.SpiderProgress;
import seo.spider.ui.MainWindow;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.menu.FileMenuProvider;
import seo.spider.util.MultiMapApi;
import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.seospider.scheduler.startoptions.ExportItemSource;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;
import uk.co.mivotor.seospider.storage.db.ImageInboundLinkErrorTrackerType;
import uk.co.mivotor.seospider.storage.db.MultiMapId;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Where a crawl's results are kept: in memory, or in an embedded database in the crawl's folder.
 * Holds what both storage modes offer alike: the life cycle of the store and the stores it hands
 * out to the results of a crawl.
 */
public interface StorageStrategy
{
	/**
	 * @return how the stores of this crawl normalise the strings they keep.
	 */
	StorageContext getStorageContext();

	CrawlerStorageMode getStorageMode();

	/**
	 * @return whether the results outlive the program (kept on disk).
	 */
	boolean isPersistent();

	/**
	 * Records the project tags and the crawl name with the stored crawl. A crawl kept in memory has
	 * no project to record them in.
	 */
	default void saveMetadata(List<String> tags, String fileName)
	{
	}

	/**
	 * Closes the store of this crawl and frees what it holds.
	 */
	void release();

	void flush();

	void commit();

	void open(CrawlContext crawlContext, File dbPath);

	void load(File crawlFile);

	void save(CrawlContext context);

	void compact();

	void update(SpiderProgress spiderProgress);

	void reset();

	/**
	 * @return the name a crawl stored under the given path is shown with.
	 */
	String getSmartFileName(String path);

	/**
	 * The same step as {@link #saveMetadata}, under the name the memory store gives it.
	 */
	default void deleteUnreferenced(List<String> referencedStorageFiles, String incremental)
	{
		saveMetadata(referencedStorageFiles, incremental);
	}

	/**
	 * The same step as {@link #saveMetadata}, under the name the crawl window calls it by.
	 */
	default void createCrawl(List<String> tags, String fileName)
	{
		saveMetadata(tags, fileName);
	}

	UrlStorage getUrlStorage();

	DuplicateTracker createDuplicateTracker(DuplicateProcessorType type, ContentRequest contentRequest, KeyProvider keyProvider);

	/**
	 * @return the factory of the per-url stores of the results of outside APIs.
	 */
	MetricsStoreFactory getMetricsStoreFactory();

	MultiMapApi<String, String> createMultiMap(MultiMapId id);

	LinkCounter createLinkCounter(ImageInboundLinkErrorTrackerType linkErrorTrackerType);

	InlinkCountsDatabase createLinkCounts();

	LanguageErrorCountsMap createLanguageErrors();

	/**
	 * @return the inbound link entries of each url, by destination.
	 */
	InLinkEntriesDatabase getInboundLinkStorage();

	/**
	 * @return the inlinks of each url.
	 */
	LinkStorage getLinkStorage();

	/**
	 * @return a new store of the outlinks of each url, by the url they sit on.
	 */
	default OutboundLinkStorage getOutboundLinkStorage()
	{
		return new OutboundLinkStorage(getStorageContext());
	}

	WaitingStore getWaitingStore();

	/**
	 * @return a new store of the hreflang links found in XML sitemaps.
	 */
	SitemapHreflangStorage createSitemapHreflangStorage();

	String describeMemoryUsage(MemoryUsageEvent event);

	boolean isAboveSafeLimit(MemoryUsageEvent event);

	boolean isAboveCriticalLimit(MemoryUsageEvent event);

	void postProcess(Crawl crawl, RateLimitedMessageForwarder<Progress> messageForwarder, WasCancelledChecker cancellationChecker);

	/**
	 * @return the filter keys of each url, one store per filter key type.
	 */
	FilterStoreRegistry getFilterKeyStore();

	FileMenuProvider createFileMenu(Window window,
	                                UIControllerActions actions,
	                                boolean saveEnabled,
	                                MainWindow mainWindow,
	                                UIStateCoordinator uiStateCoordinator,
	                                SpiderConfig spiderConfig,
	                                ExportItemSource exportItemSource);

	/**
	 * @return whether the file is a crawl this storage mode can open.
	 */
	boolean isCrawlFile(File file);
}
