/*
 * Holds the database state for one crawl: a loading cache of pages, a bulk links importer and one
 * StorageDatabase per thread, keyed by thread name. Table accessors go through getCurrentContext,
 * which creates a context for the calling thread on first use, so a table object comes from that
 * thread's context. The constructing thread's context has openAll called on it, and contexts
 * created later do not. tearDown invalidates the cache, flushes the current thread's context,
 * closes every context and the importer, and shuts down the connection pool for the database path.
 */
package uk.co.mivotor.seospider.data;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.db.AhrefsApiStore;
import uk.co.mivotor.seospider.db.AmpTable;
import uk.co.mivotor.seospider.db.CustomExtractionTable;
import uk.co.mivotor.seospider.db.CustomSearchTable;
import uk.co.mivotor.seospider.db.DuplicatesStore;
import uk.co.mivotor.seospider.db.FilterKeyMapOperations;
import uk.co.mivotor.seospider.db.GoogleAnalyticsTable;
import uk.co.mivotor.seospider.db.GoogleSearchConsoleTable;
import uk.co.mivotor.seospider.db.ImageInboundLinkErrorTable;
import uk.co.mivotor.seospider.db.InlinkCountsTable;
import uk.co.mivotor.seospider.db.LanguageErrorCountsTable;
import uk.co.mivotor.seospider.db.LanguageErrorDb;
import uk.co.mivotor.seospider.db.LinkScoreDb;
import uk.co.mivotor.seospider.db.LinksTableOperations;
import uk.co.mivotor.seospider.db.LoadedResourcesTableOperations;
import uk.co.mivotor.seospider.db.MajesticTableOperations;
import uk.co.mivotor.seospider.db.MozscapeMetricsTable;
import uk.co.mivotor.seospider.db.MultiMapTable;
import uk.co.mivotor.seospider.db.NearDuplicateStorage;
import uk.co.mivotor.seospider.db.PageSpeedTableOperations;
import uk.co.mivotor.seospider.db.SitemapResultsTable;
import uk.co.mivotor.seospider.db.StringSetTable;
import uk.co.mivotor.seospider.db.UrlTableStore;
import uk.co.mivotor.seospider.db.WaitingUrlsStore;
import uk.co.mivotor.seospider.db.bulkimport.LinksBulkImporter;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.storage.db.ImageInboundLinkErrorTrackerType;
import uk.co.mivotor.seospider.storage.db.MultiMapId;
import uk.co.mivotor.utils.io.SFFileUtils;

/*
 *
 * Manages access to the {@link StorageDatabase}
 *
 */
public class DbContext {
    /**
     * Package-visible so PageCacheLoader can log through it.
     */
    static final Logger logger = LogManager.getLogger(DbContext.class);
    /**
     * Filled on a miss by PageCacheLoader. Values are soft references, so the JVM may drop pages
     * under memory pressure, and a later get loads them again.
     */
    private final LoadingCache<String, MemorySpiderUrl> pageCache;

    /**
     * A plain HashMap, so changes go through the synchronized methods below. Threads with the same
     * name share one context.
     */
    private final Map<String, StorageDatabase> threadContexts = new HashMap<>();
    /**
     * One instance is passed to every StorageDatabase created here, so all per-thread contexts
     * share it.
     */
    private final SharedTableCounts sharedState = new SharedTableCounts();
    /**
     * Package-visible because PageCacheLoader passes it to each page it loads or creates.
     */
    final ResultsContext crawlContext;
    private final StorageContext storage;
    private final LinksBulkImporter linksImporter;

    @SuppressWarnings({"ConstantConditions", "NullableProblems"})
    public DbContext(final ResultsContext crawlContext, final StorageContext storage) {
        // The cache is built before crawlContext is assigned; PageCacheLoader reads crawlContext
        // only when it loads an entry.
        this.pageCache = buildPageCache();
        this.crawlContext = crawlContext;
        this.storage = storage;
        // Must run before the importer is built: it creates the opened context for this thread,
        // which getCurrentContext then returns to supply the crawl table.
        initialize();
        linksImporter = new LinksBulkImporter(getDbPath(), getCurrentContext().getCrawlTable());

        logger.info("Creating DbContext for path {}", this.crawlContext.getCrawlKey());
    }

    public LoadingCache<String, MemorySpiderUrl> getPageCache() {
        return pageCache;
    }

    public LinksBulkImporter getLinksImporter() {
        return linksImporter;
    }

    public UrlTableStore getCrawlDataOps() {
        return getCurrentContext().getPageTable();
    }

    public LinksTableOperations getLinksTableOperations() {
        return getCurrentContext().getLinksTable();
    }

    public InlinkCountsTable getInlinkCountsTable() {
        return getCurrentContext().getInlinkCountsTable();
    }

    public LanguageErrorCountsTable getLanguageErrorCountsTable() {
        return getCurrentContext().getLanguageErrorCountsTable();
    }

    public LanguageErrorDb getLanguageErrorTable() {
        return getCurrentContext().getLanguageErrorTable();
    }

    public CustomSearchTable getCustomSearchTable() {
        return getCurrentContext().getCustomSearchTable();
    }

    public CustomExtractionTable getCustomExtractionTable() {
        return getCurrentContext().getCustomExtractionTable();
    }

    public LoadedResourcesTableOperations getLoadedResourcesTable() {
        return getCurrentContext().getLoadedResourcesTable();
    }

    public GoogleAnalyticsTable getGoogleAnalyticsTable() {
        return getCurrentContext().getGoogleAnalyticsTable();
    }

    public GoogleSearchConsoleTable getGoogleSearchConsoleTable() {
        return getCurrentContext().getGoogleSearchConsoleTable();
    }

    public MozscapeMetricsTable getMozscapeMetricsTable() {
        return getCurrentContext().getMozscapeMetricsTable();
    }

    public AhrefsApiStore getAhrefsApiStore() {
        return getCurrentContext().getAhrefsApiStore();
    }

    public MajesticTableOperations getMajesticTable() {
        return getCurrentContext().getMajesticTable();
    }

    public PageSpeedTableOperations getPageSpeedTable() {
        return getCurrentContext().getPageSpeedTable();
    }

    public AmpTable getAmpTable() {
        return getCurrentContext().getAmpTable();
    }

    public LinkScoreDb getLinkTable() {
        return getCurrentContext().getLinkTable();
    }

    public NearDuplicateStorage getNearDuplicateStorage() {
        return getCurrentContext().getNearDuplicateStorage();
    }

    public WaitingUrlsStore getWaitingUrlsStore() {
        return getCurrentContext().getWaitingUrlsStore();
    }

    public SitemapResultsTable getSitemapResultsTable() {
        return getCurrentContext().getSitemapResultsTable();
    }

    public void commit() {
        getCurrentContext().commit();
    }

    public void tearDown() {
        pageCache.invalidateAll();
        // Flushes only the calling thread's context, and creates an unopened one if this thread
        // had none.
        flushContext();
        threadContexts.values().forEach(StorageDatabase::close);
        linksImporter.tearDown();
        ConnectionPool.getInstance().shutdown(getDbPath());
        logger.info("Torn down DbContext with path {}", crawlContext.getCrawlKey());
    }

    /**
     * Closes and removes the calling thread's context, so the next access on this thread builds a
     * new one. A thread with no context is left alone.
     */
    public synchronized void releaseCurrentThreadContext() {
        String threadName = Thread.currentThread().getName();
        if (threadContexts.get(threadName) != null) {
            threadContexts.get(threadName).close();
            threadContexts.remove(threadName);
        }
    }

    public String getDbPath() {
        // Joins the crawl key, the crawl's database folder name and sql into one path. Every
        // StorageDatabase, the importer and the connection-pool shutdown use this same path.
        return SFFileUtils.concatPath(
                crawlContext.getCrawlKey(),
                CrawlFiles.getDbFolderName(crawlContext.getCrawlKey()),
                "sql");
    }

    public StringSetTable getDuplicateProcessorOps(DuplicateProcessorType type) {
        return getCurrentContext().getDuplicateTable(type);
    }

    public FilterKeyMapOperations getFilterKeyTable(FilterKeyType filterKeyType) {
        return getCurrentContext().getFilterTable(filterKeyType);
    }

    public ImageInboundLinkErrorTable getImageInboundLinkErrorTable(ImageInboundLinkErrorTrackerType imageInboundLinkErrorTrackerType) {
        return getCurrentContext().getImageErrorTracker(imageInboundLinkErrorTrackerType);
    }

    public MultiMapTable getMultiMapTable(MultiMapId id) {
        return getCurrentContext().getMultiMapTable(id);
    }

    public DuplicatesStore getDuplicateProcessorTable(DuplicateProcessorType type) {
        return getCurrentContext().getDuplicateProcessor(type);
    }

    private void initialize() {
        // Uses createLoadedContext, so this first context has openAll called on it.
        getOrCreateContext(this::createLoadedContext);
    }

    private void flushContext() {
        getCurrentContext().flushAll();
    }

    private StorageDatabase createContext() {
        return new StorageDatabase(this, getDbPath(), crawlContext.getConfig(), sharedState, storage);
    }

    private StorageDatabase createContextForThread() {
        return createContext();
    }

    private StorageDatabase createLoadedContext() {
        StorageDatabase sd = createContext();
        sd.openAll();
        return sd;
    }

    @SuppressWarnings({"ConstantConditions", "NullableProblems"})
    private LoadingCache<String, MemorySpiderUrl> buildPageCache() {
        return CacheBuilder.newBuilder()
                .recordStats()
                .softValues()
                .build(new PageCacheLoader(this));
    }

    /**
     * Shares this object's lock with getOrCreateContext and releaseCurrentThreadContext, so the
     * map's additions and removals all happen under one lock.
     */
    private synchronized StorageDatabase getCurrentContext() {
        return getOrCreateContext(this::createContextForThread);
    }

    private synchronized StorageDatabase getOrCreateContext(Supplier<StorageDatabase> contextSupplier) {
        // The supplier runs only when this thread name has no context yet. For example, the first
        // call on a thread named sql-1 creates a context, and later calls on it return the same
        // one.
        return threadContexts.computeIfAbsent(Thread.currentThread().getName(), k -> contextSupplier.get());
    }
}
