/*
 * Keeps crawl data in in-memory structures instead of on disk. Lifecycle hooks such as open, load,
 * save, flush, commit, compact and postProcess do nothing, and isPersistent reports false. Most
 * getters and create methods build a new in-memory store on every call, so a caller must keep the
 * instance it receives. Only the link storage and the filter key registry are built once in the
 * constructor and shared. Memory pressure is judged against fixed limits of 85 and 90 percent.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.io.File;
import java.util.List;

import javafx.stage.Window;

import org.apache.commons.io.FilenameUtils;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;
import seo.spider.seoelements.KeyProvider;
import seo.spider.spider.Crawl;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.SpiderProgress;
import seo.spider.ui.CrawlFileType;
import seo.spider.ui.MainWindow;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.menu.FileMenuProvider;
import seo.spider.ui.menu.SaveMenu;
import seo.spider.util.MultiMap;
import seo.spider.util.MultiMapApi;
import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.scheduler.startoptions.ExportItemSource;
import uk.co.mivotor.seospider.storage.FilterStoreRegistry;
import uk.co.mivotor.seospider.storage.DuplicateTracker;
import uk.co.mivotor.seospider.storage.InLinkEntriesDatabase;
import uk.co.mivotor.seospider.storage.InlinkCountsDatabase;
import uk.co.mivotor.seospider.storage.LanguageErrorCountsMap;
import uk.co.mivotor.seospider.storage.LinkCounter;
import uk.co.mivotor.seospider.storage.LinkStorage;
import uk.co.mivotor.seospider.storage.MetricsStoreFactory;
import uk.co.mivotor.seospider.storage.NullCrawlDiffStore;
import uk.co.mivotor.seospider.storage.SitemapHreflangStorage;
import uk.co.mivotor.seospider.storage.UrlStorage;
import uk.co.mivotor.seospider.storage.WaitingStore;
import uk.co.mivotor.seospider.storage.db.BaseStorageStrategy;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;
import uk.co.mivotor.seospider.storage.db.ImageInboundLinkErrorTrackerType;
import uk.co.mivotor.seospider.storage.db.MultiMapId;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class MemoryCrawlStorage extends BaseStorageStrategy
{
    /**
     * Built once with a factory that ignores the requested type and makes a new NullCrawlDiffStore
     * on each call; getFilterKeyStore returns this same registry.
     */
    private final FilterStoreRegistry storeByType;

    /**
     * The single shared instance handed out by getLinkStorage, unlike the stores that are rebuilt
     * on each call.
     */
    private final LinkStorage linkStorage;

    public MemoryCrawlStorage(boolean enabled, ResultsContext results)
    {
        // Each storage instance passes its own new StringPool to the base strategy.
        super(enabled, results, new StringPool());

        storeByType = new FilterStoreRegistry((type) -> new NullCrawlDiffStore());
        linkStorage = new LinkStorage();
    }

    @Override
    public synchronized void release()
    {
        // Clears the inherited settings and then force-deletes dbPath; synchronized so two
        // concurrent releases cannot interleave these steps.
        settings.clear();
        SFFileUtils.forceDelete(dbPath);
    }

    @Override
    public void flush()
    {
        // empty
    }

    @Override
    public void commit()
    {
        // empty
    }

    @Override
    public void open(CrawlContext crawlContext, File dbPath)
    {
        // empty
    }

    @Override
    public void load(File crawlFile)
    {
        // empty
    }

    @Override
    public void save(CrawlContext context)
    {
        // empty
    }

    @Override
    public void compact()
    {
        // empty
    }

    @Override
    public void update(SpiderProgress spiderProgress)
    {
        // empty
    }

    @Override
    public void reset()
    {
        // empty
    }

    @Override
    public String getSmartFileName(String path)
    {
        // Keeps only the last path segment without touching the file system, e.g. "a/b/c.txt"
        // gives "c.txt".
        return new File(path).getName();
    }

    @Override
    public void deleteUnreferenced(List<String> referencedStorageFiles, String incremental)
    {
        // empty
    }

    @Override
    public UrlStorage getUrlStorage()
    {
        // A new MemoryDataStore on every call, so two calls give two separate stores.
        return new MemoryDataStore();
    }

    @Override
    public DuplicateTracker createDuplicateTracker(DuplicateProcessorType type,
            ContentRequest contentRequest,
            KeyProvider keyProvider)
    {
        // The processor type is ignored; every type gets a new in-memory tracker.
        return new MemoryDuplicateTracker(contentRequest, keyProvider);
    }

    @Override
    public MetricsStoreFactory getMetricsStoreFactory()
    {
        // The factory is handed the inherited settings object, the same one release clears.
        return new MemoryApiResultsMapFactory(settings);
    }

    @Override
    public MultiMapApi<String, String> createMultiMap(MultiMapId id)
    {
        // The id is ignored, so each call returns a separate new hash multimap, even for the same
        // id.
        return MultiMap.newHashMultiMap();
    }

    @Override
    public LinkCounter createLinkCounter(ImageInboundLinkErrorTrackerType linkErrorTrackerType)
    {
        // The tracker type is ignored.
        return new MemoryLinkCounter();
    }

    @Override
    public InlinkCountsDatabase createLinkCounts()
    {
        return new InlinkCountsDatabase(new MemoryLinkCountsDatabase());
    }

    @Override
    public LanguageErrorCountsMap createLanguageErrors()
    {
        // Like the metrics factory, the errors database receives the inherited settings.
        return new LanguageErrorCountsMap(new MemoryLanguageErrorsDatabase(settings));
    }

    @Override
    public InLinkEntriesDatabase getInboundLinkStorage()
    {
        return new MemoryInLinkEntriesDatabase();
    }

    @Override
    public LinkStorage getLinkStorage()
    {
        return linkStorage;
    }

    @Override
    public WaitingStore getWaitingStore()
    {
        // A new depth-ordered queue on each call, so queued URLs live only in the instance the
        // caller keeps.
        return new PrioritizedEntryStore();
    }

    @Override
    public SitemapHreflangStorage createSitemapHreflangStorage()
    {
        return new MemorySitemapHreflangResultsMap();
    }

    @Override
    public String describeMemoryUsage(MemoryUsageEvent event)
    {
        StringBuilder explanation = new StringBuilder();
        // Produces the event's own text followed by the fixed limit, e.g. "<event>, safeLimit:
        // 85%"; the 85 here has to match isAboveSafeLimit.
        explanation.append(event);
        explanation.append(", safeLimit: ");
        explanation.append(85);
        explanation.append("%");

        return explanation.toString();
    }

    @Override
    public boolean isAboveSafeLimit(MemoryUsageEvent evt)
    {
        // Strictly greater: a usage of 85 is not above the limit, but 86 is.
        return evt.getMemoryUsage() > 85;
    }

    @Override
    public boolean isAboveCriticalLimit(MemoryUsageEvent event)
    {
        // The critical limit sits above the safe one, so 91 counts as both above-safe and
        // above-critical, while 88 is only above-safe.
        return event.getMemoryUsage() > 90;
    }

    @Override
    public CrawlerStorageMode getStorageMode()
    {
        return CrawlerStorageMode.MEMORY;
    }

    @Override
    public void postProcess(Crawl crawl, RateLimitedMessageForwarder<Progress> messageForwarder, WasCancelledChecker cancellationChecker)
    {
        // no-op
    }

    @Override
    public FilterStoreRegistry getFilterKeyStore()
    {
        return storeByType;
    }

    @Override
    public FileMenuProvider createFileMenu(Window window,
                              UIControllerActions actions,
                              boolean saveEnabled,
                              MainWindow mainWindow,
                              UIStateCoordinator uiStateCoordinator,
                              SpiderConfig spiderConfig,
                              ExportItemSource exportItemSource)
    {
        return SaveMenu.create(window, actions, saveEnabled, mainWindow, uiStateCoordinator, spiderConfig, exportItemSource);
    }

    @Override
    public boolean isCrawlFile(File file)
    {
        // Only the text after the last dot of the name is compared, and equals is case-sensitive,
        // so the extension must match the NORMAL one exactly.
        String ext = FilenameUtils.getExtension(file.getName());

        return ext.equals(CrawlFileType.NORMAL.getExtension());
    }

    @Override
    public boolean isPersistent()
    {
        // Fixed at false, in line with the empty load and save hooks.
        return false;
    }
}
