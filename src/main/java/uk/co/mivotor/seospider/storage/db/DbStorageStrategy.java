/*
 * Database-backed storage strategy for a crawl: it builds a shared data store and registries for
 * duplicate importers and filter key stores, creates a project at the database path if none is
 * there, and locks that project. Lifecycle calls move crawlState between stopped, started and torn
 * down: save marks a crawl started and writes its history, settings and serialised data, compact
 * saves results and goes back to stopped, and release tears everything down. Release saves results
 * first only when a crawl is running outside crawl-diff mode. Factory methods hand out stores that
 * all write through the same data store, and memory checks read its page cache.
 */
package uk.co.mivotor.seospider.storage.db;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;

import javafx.stage.Window;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;
import seo.spider.seoelements.KeyProvider;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.SpiderResults;
import seo.spider.spider.SpiderProgress;
import seo.spider.ui.MainWindow;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.menu.FileMenu;
import seo.spider.ui.menu.FileMenuProvider;
import seo.spider.util.MultiMapApi;
import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.bulkimport.DuplicateKeysImporter;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.dbproject.NewProject;
import uk.co.mivotor.seospider.dbproject.ProjectSettings;
import uk.co.mivotor.seospider.scheduler.startoptions.ExportItemSource;
import uk.co.mivotor.seospider.storage.IdentityStringNormalizer;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessor;
import uk.co.mivotor.seospider.storage.FilterStoreRegistry;
import uk.co.mivotor.seospider.storage.LinkCounter;
import uk.co.mivotor.seospider.storage.DuplicateTracker;
import uk.co.mivotor.seospider.storage.InLinkEntriesDatabase;
import uk.co.mivotor.seospider.storage.InlinkCountsDatabase;
import uk.co.mivotor.seospider.storage.LanguageErrorCountsMap;
import uk.co.mivotor.seospider.storage.LinkStorage;
import uk.co.mivotor.seospider.storage.OutboundLinkStorage;
import uk.co.mivotor.seospider.storage.ResultsMapFactory;
import uk.co.mivotor.seospider.storage.SitemapHreflangStorage;
import uk.co.mivotor.seospider.storage.UrlStorage;
import uk.co.mivotor.seospider.storage.WaitingStore;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class DbStorageStrategy extends BaseStorageStrategy
{
    private static final Logger logger = LogManager.getLogger(DbStorageStrategy.class);

    /**
     * The single data store behind every storage object created here; tearDown releases it.
     */
    private final DbContext dataStore;

    private final BulkImporterRegistry duplicateProcessors;

    private final FilterStoreRegistry filterKeyStores;

    private final SerialisedDataStore serialisedData;

    /**
     * One LinkStorage for the whole strategy; most other getters here build a new object on each
     * call.
     */
    private final LinkStorage linkStorage = new LinkStorage();

    /**
     * Starts stopped; save moves it to started, compact back to stopped, and tearDown to torn
     * down, after which flush does nothing and tearDown won't run again.
     */
    private CrawlState crawlState = CrawlState.CRAWL_STOPPED;

    /**
     * Set by open and save; release saves results only when it is set, and saveSpiderConfig needs
     * it non-null.
     */
    private CrawlContext currentCrawl;

    /**
     * Always false here, so isAboveMemLimit relies only on the cache checks unless this is
     * replaced.
     */
    private static Predicate<MemoryUsageEvent> testPredicate = ignore -> false;

    public DbStorageStrategy(boolean autoSave, ResultsContext results)
    {
        super(autoSave, results, new IdentityStringNormalizer());

        // Built after super has set settings, because the data store is created from them.
        dataStore = new DbContext(results, settings);

        duplicateProcessors = new BulkImporterRegistry(dataStore, results::getResults);

        filterKeyStores = new FilterStoreRegistry(type -> new FilterKeyStore(type, dataStore));

        serialisedData = new SerialisedDataStore(results);

        // The project is created before it is locked, so a fresh path gets its crawl record first.
        createProjectIfMissing();
        CrawlFiles.lockProject(dbPath);
    }

    @Override
    public synchronized void release()
    {
        // Default is a no-op, so tearDown saves nothing unless a crawl has started and the mode
        // isn't crawl diff.
        Callback saveCrawlResults = () -> {
        };

        // For example, a stopped crawl or any crawl-diff run is torn down without saving results.
        if (config.getSpiderMode() != SpiderMode.CRAWL_DIFF && crawlState != CrawlState.CRAWL_STOPPED)
        {
            saveCrawlResults = () -> serialisedData.saveResults(currentCrawl);
        }

        tearDown(saveCrawlResults);
    }

    @Override
    public synchronized void flush()
    {
        // Once torn down, the data store has been released, so no commit is attempted.
        if (crawlState != CrawlState.TORN_DOWN)
        {
            dataStore.commit();
        }
    }

    @Override
    public void commit()
    {
        // Only releases the current thread's context; the data store commit is called from flush.
        dataStore.releaseCurrentThreadContext();
    }

    @Override
    public void open(CrawlContext crawl, File crawlFile)
    {
        currentCrawl = crawl;
        // History, file name, settings and serialised data are written only when dbPath is not yet
        // a URL project; an existing project opens unchanged.
        if (!CrawlFiles.isUrlProjectAt(dbPath))
        {
            recordCrawlHistory(crawl);
            saveFileName(crawlFile.getName());
            saveSpiderConfig();
            serialisedData.saveAll(crawl);
        }
    }

    /**
     * Loading needs no work here, and the file argument is ignored.
     */
    @Override
    public void load(File ignore)
    {
    }

    @Override
    public void save(CrawlContext crawl)
    {
        currentCrawl = crawl;

        // The first save after a stop records history, settings and all serialised data; later
        // saves in the same run write only the serialised config.
        if (crawlState != CrawlState.CRAWL_STARTED)
        {
            crawlState = CrawlState.CRAWL_STARTED;

            recordCrawlHistory(crawl);
            saveSpiderConfig();

            serialisedData.saveAll(crawl);
        }
        else
        {
            serialisedData.saveConfig(crawl);
        }
    }

    @Override
    public void compact()
    {
        // Without a current crawl there is nothing to save, but the state still goes back to
        // stopped.
        if (currentCrawl != null)
        {
            serialisedData.saveResults(currentCrawl);
            saveSpiderConfig();
        }
        crawlState = CrawlState.CRAWL_STOPPED;
    }

    @Override
    public void update(SpiderProgress ignore)
    {
        // The progress argument is ignored; counts are read from currentCrawl, so open or save
        // must come first.
        saveSpiderConfig();
    }

    @Override
    public void reset()
    {
        serialisedData.saveSerialisedResults();
    }

    @Override
    public String getSmartFileName(String ignore)
    {
        // The name comes from the crawl record stored at dbPath; the argument is ignored.
        return Crawl.load(dbPath)
                .getCrawlName();
    }

    @Override
    public void saveMetadata(List<String> tags, String fileName)
    {
        // Load, change, save: the tags become the parent directories, and the project is renamed
        // to fileName.
        ProjectSettings projectSettings = ProjectSettings.load(dbPath);
        projectSettings.setParentDirs(tags);
        projectSettings.rename(fileName);
        projectSettings.saveTo(dbPath);
    }

    @Override
    public UrlStorage getUrlStorage()
    {
        // A new adapter on each call, built on the results rather than the data store.
        return new DbStorageAdapter(results);
    }

    @Override
    public DuplicateTracker createDuplicateTracker(DuplicateProcessorType processorType, ContentRequest request, KeyProvider keyProvider)
    {
        // Built by the same registry whose importers postProcess runs and tearDown releases.
        return duplicateProcessors.createProcessor(processorType, request, keyProvider);
    }

    @Override
    public ResultsMapFactory getMetricsStoreFactory()
    {
        return new DbResultsMapFactory(dataStore, settings);
    }

    @Override
    public MultiMapApi<String, String> createMultiMap(MultiMapId storeId)
    {
        return new MultiMapStorage(dataStore, storeId);
    }

    @Override
    public LinkCounter createLinkCounter(ImageInboundLinkErrorTrackerType trackerType)
    {
        return new DbImageLinkErrorTracker(dataStore, trackerType);
    }

    @Override
    public InlinkCountsDatabase createLinkCounts()
    {
        return new InlinkCountsDatabase(new DbInlinkCountsMap(dataStore));
    }

    @Override
    public LanguageErrorCountsMap createLanguageErrors()
    {
        return new LanguageErrorCountsMap(new DbLanguageErrorCountsStore(dataStore));
    }

    @Override
    public InLinkEntriesDatabase getInboundLinkStorage()
    {
        return new ResultsCache(dataStore);
    }

    @Override
    public OutboundLinkStorage getOutboundLinkStorage()
    {
        return new DbOutboundLinkStorage(settings, dataStore);
    }

    @Override
    public LinkStorage getLinkStorage()
    {
        return linkStorage;
    }

    @Override
    public WaitingStore getWaitingStore()
    {
        return new DbWaitingStore(dataStore);
    }

    @Override
    public SitemapHreflangStorage createSitemapHreflangStorage()
    {
        return new DbSitemapHreflangStorage(dataStore);
    }

    @Override
    public String describeMemoryUsage(MemoryUsageEvent event)
    {
        StringBuilder sb = new StringBuilder();
        // Reports the fixed 80% threshold and the 4000-entry safe cache size used by
        // isAboveSafeLimit, next to the page cache's current stats and size.
        sb.append(event)
                .append(", safeLimit: ")
                .append(80)
                .append("%, cacheStats: ")
                .append(dataStore.getPageCache()
                        .stats())
                .append(", cacheSize=")
                .append(NumberFormat.DEV.format(dataStore.getPageCache()
                        .size()))
                .append(", MIN_CACHE_SIZE=")
                .append(4000);
        return sb.toString();
    }

    @Override
    public boolean isAboveSafeLimit(MemoryUsageEvent event)
    {
        // Safe uses a 4000-entry cache ceiling and critical uses 1000, so with memory over 80 and
        // some evictions, a 2500-entry cache is above the safe limit but not the critical one.
        return isAboveMemLimit(event, 4000);
    }

    @Override
    public boolean isAboveCriticalLimit(MemoryUsageEvent event)
    {
        return isAboveMemLimit(event, 1000);
    }

    @Override
    public CrawlerStorageMode getStorageMode()
    {
        return CrawlerStorageMode.DB;
    }

    @Override
    @SneakyThrows
    public void postProcess(seo.spider.spider.Crawl crawl, RateLimitedMessageForwarder<Progress> messageForwarder, WasCancelledChecker wasCancelledChecker)
    {
        SpiderResults crawler = crawl.getResults();
        // The count of done URLs before the import is the total shown in every progress message.
        int start = crawler.getDoneUrls()
                .size();


        BooleanWithReason ok = BooleanWithReason.createTrue();
        // Each importer is fed every done URL in turn, between its bulkImportBegin and
        // bulkImportEnd.
        for (DuplicateKeysImporter importer : duplicateProcessors.getImporters())
        {
            importer.bulkImportBegin();
            int count = 0;
            try
            {
                for (String key : crawler.getDoneUrls()
                        .keySet())
                {
                    UrlRecord record = crawler.getDoneUrls()
                            .get(key);
                    importer.addRows(record);
                    count++;
                    reportImportProgress(messageForwarder, importer, count, start);
                    // Cancellation is checked after each row; if it throws, finally still ends the
                    // current importer's import.
                    wasCancelledChecker.check();
                }
            }
            finally
            {
                // Runs through finally, so each started importer is ended even on error or
                // cancellation.
                messageForwarder.forward(() -> new Progress("Importing duplicates"));
                messageForwarder.flush();
                BooleanWithReason endResult = importer.bulkImportEnd();
                // Keeps the first failure: with results true, false(A), false(B), ok ends up
                // carrying reason A.
                ok = ok.isTrue() ? endResult : ok;
            }
        }

        // Every importer has run before a failure is reported, and SneakyThrows lets the checked
        // IOException through without a throws clause.
        if (!ok.isTrue())
        {
            throw new IOException(ok.getReason());
        }
    }

    @Override
    public FilterStoreRegistry getFilterKeyStore()
    {
        return filterKeyStores;
    }

    @Override
    public FileMenuProvider createFileMenu(Window ownerWindow, UIControllerActions controller, boolean hideExport, MainWindow mainWindow, UIStateCoordinator uiStateCoordinator,
                                            SpiderConfig spiderConfig, ExportItemSource exportProviders)
    {
        return FileMenu.createFileMenu(ownerWindow, controller, hideExport, mainWindow, uiStateCoordinator, spiderConfig, exportProviders);
    }

    @Override
    public boolean isCrawlFile(File file)
    {
        // Every file is accepted as a crawl file.
        return true;
    }

    @Override
    public boolean isPersistent()
    {
        return true;
    }

    public DbContext getSpiderData()
    {
        return dataStore;
    }

    private void reportImportProgress(RateLimitedMessageForwarder<Progress> messageForwarder, DuplicateKeysImporter importer, int count, int start)
    {
        messageForwarder.forward(() ->
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Importing ")
                    .append(importer.getTableName())
                    .append(" ")
                    .append(NumberFormat.USER.format(count))
                    .append(" of ")
                    .append(NumberFormat.USER.format(start));

            // Fraction of done URLs imported, for example 250 of 1000 gives 0.25; start is zero
            // only when there are no done URLs, and then the loop never calls this.
            return new Progress((float) count / start, sb.toString());
        });
    }

    private void createProjectIfMissing()
    {
        // The new crawl record is named after the last component of dbPath and uses the current
        // spider mode.
        if (!CrawlFiles.isUrlProjectAt(dbPath))
        {
            Crawl.createNew(config.getSpiderMode(), new File(dbPath).getName())
                    .save();
        }
    }

    private void recordCrawlHistory(CrawlContext crawl)
    {
        // A single-URL crawl records that URL's encoded form as the host; zero or several URLs get
        // the fixed label.
        String host = "Multiple URLs";
        if (crawl.getCrawlRequest()
                .getSiteUrls()
                .size() == 1)
        {
            host = crawl.getCrawlRequest()
                    .getSiteUrls()
                    .get(0)
                    .getEncodedUrl();
        }

        SpiderMode mode = crawl.getCrawlRequest()
                .getSpiderMode();

        String projectName = new File(dbPath).getName();

        new NewProject(host, mode, projectName).save();
    }

    private void saveSpiderConfig()
    {
        // Needs currentCrawl non-null; copies the completed count and percent complete into the
        // settings and updates the modified time before saving.
        SpiderProgress spiderProgress = currentCrawl.getResults()
                .getStats();
        ProjectSettings projectSettings = ProjectSettings.load(dbPath);
        projectSettings.setUrlsCrawled(spiderProgress.getCompleted());
        projectSettings.setPercentComplete(spiderProgress.getPercentComplete());

        projectSettings.updateModifiedTime();

        projectSettings.saveTo(dbPath);
    }

    private void saveFileName(String fileName)
    {
        ProjectSettings projectSettings = ProjectSettings.load(dbPath);
        projectSettings.rename(fileName);
        projectSettings.saveTo(dbPath);
    }

    private void tearDown(Callback saveCrawlResults)
    {

        // A second teardown, or a path that no longer exists, goes straight to marking the state
        // torn down.
        if (crawlState != CrawlState.TORN_DOWN && SFFileUtils.fileExists(dbPath))
        {
            // Auto-saved URL projects are kept: results are saved if a crawl is current, pending
            // work is flushed, then resources and the lock are released.
            if (CrawlFiles.isUrlProjectAt(dbPath) && autoSave)
            {
                if (currentCrawl != null)
                {
                    saveCrawlResults.call();
                }
                // flush has to run before dataStore.tearDown and while crawlState isn't yet
                // TORN_DOWN, or the commit is skipped.
                flush();
                duplicateProcessors.tearDownAll();
                dataStore.tearDown();
                CrawlFiles.unlockProject(dbPath);
            }
            else
            {
                // Otherwise the importers, data store and lock are released first, and then the
                // whole database path is deleted.
                duplicateProcessors.tearDownAll();
                dataStore.tearDown();
                CrawlFiles.unlockProject(dbPath);
                SFFileUtils.forceDelete(dbPath);
            }
        }

        // Set even when nothing was torn down, so later flush and tearDown calls do nothing.
        crawlState = CrawlState.TORN_DOWN;
    }

    private boolean isAboveMemLimit(MemoryUsageEvent event, int maxCacheSize)
    {
        BooleanWithReason withReason = BooleanWithReason.createFalse();
        if (testPredicate.test(event))
        {
            withReason = BooleanWithReason.createTrue("Test Predicate");
        }
        else
        {
            // All three must hold: memory usage above 80, at least one page-cache eviction, and a
            // cache smaller than maxCacheSize; for example, usage 85 with 3 evictions and 3500
            // entries passes for 4000 but not for 1000.
            if (event.getMemoryUsage() > 80 && dataStore.getPageCache()
                    .stats()
                    .evictionCount() > 0 && dataStore.getPageCache()
                    .size() < maxCacheSize)
            {
                StringBuilder sb = new StringBuilder();
                sb.append(event.getMemoryUsage() + " > 80")
                        .append(" && evictionCount: " + dataStore.getPageCache()
                                .stats()
                                .evictionCount() + " > 0")
                        .append(" && cache size: " + dataStore.getPageCache()
                                .size() + " < " + maxCacheSize);

                withReason = BooleanWithReason.createTrue(sb.toString());
            }
        }

        if (withReason.isTrue())
        {
            // Only positive results are logged, with the reason built above.
            logger.info("Above crawl mem limit due to {}", withReason.getReason());
        }

        return withReason.isTrue();
    }

}
