/*
 * Single entry point to crawl storage. It covers lifecycle operations: start, flush, finish,
 * compact, close, clear-all, and save or open from a file. It also hands out the specialised
 * stores the crawl uses: URL records, page processors, multimaps, image error trackers, inlink and
 * language-error counts, the waiting queue, hreflang records, and filter registries. URL
 * normalisation goes through `normalizeUrl` and `getNormalizer`, which supply the `StorageContext`
 * shared by those stores. It reports the storage mode, answers memory-usage questions, can run a
 * crawl with progress forwarding and cancellation, and builds the storage-related file menu for
 * the UI.
 */
package uk.co.mivotor.seospider.storage;

import java.io.File;
import java.util.List;

import javafx.stage.Window;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.KeyProvider;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.Crawler;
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

public interface StorageManager {


    void flush();

    void close();

    void clearAll();

    void saveTo(CrawlContext cc, File file);

    void openFrom(File file);

    void start(CrawlContext cc);

    void finishCrawl();

    void onCrawlEvent(SpiderProgress progress);

    void compact();


    /**
     * String-level entry to the same normalisation that `getNormalizer` exposes.
     */
    String normalizeUrl(String encodedUrl);

    void addValues(List<String> values, String encodedUrl);


    UrlStorage getDataStore();

    /**
     * Chooses a processor by duplicate-processor type, bound to the given content request and key
     * provider.
     */
    PageProcessingStore getProcessor(DuplicateProcessorType duplicateProcessorType, ContentRequest contentRequest,
        KeyProvider keyProvider);

    StorageFactory getStorageFactory();

    /**
     * Multimaps are selected by a `MultiMapId`.
     */
    MultiMapApi<String, String> getMultiMap(MultiMapId dbCollectionPairsCrawl);

    StringKeyStore getImageErrorTracker(ImageInboundLinkErrorTrackerType imageInboundErrorTrackerType);

    InlinkCountsStore getInlinkStore();

    /**
     * The synchronised wrapper over inlink counts. `getInlinkStore` returns the separate
     * per-record count store.
     */
    InlinkCountsDatabase getInlinkCountsDatabase();

    LanguageErrorCountsMap getLanguageErrorCounts();

    WaitingStore getValueStore();

    RecordStore getRecordStore();


    StorageContext getNormalizer();

    String getKeyName(MemoryUsageEvent memoryEvent);

    /**
     * `getKeyName`, `hasKey` and `isCacheable` all inspect the same `MemoryUsageEvent`.
     */
    boolean hasKey(MemoryUsageEvent memoryEvent);

    boolean isCacheable(MemoryUsageEvent memoryEvent);


    CrawlerStorageMode getStorageMode();

    void runCrawl(
        Crawler crawler,
        RateLimitedMessageForwarder<Progress> forwarder,
        WasCancelledChecker checker
    );

    FilterStoreRegistry getFilterRegistry();

    FileMenuProvider createStorageDialog(
        Window owner,
        UIControllerActions actions,
        boolean oneAtATime,
        MainWindow mainWindow,
        UIStateCoordinator stateCoordinator,
        SpiderConfig spiderConfig,
        ExportItemSource source
    );

    /**
     * Tells whether a file can be used with `openFrom`.
     */
    boolean isValidFile(File f);

    boolean isPersistent();

}
