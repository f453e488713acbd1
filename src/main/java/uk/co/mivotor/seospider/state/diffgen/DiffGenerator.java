/*
 * Builds a crawl-comparison project from two saved crawls on one background thread. The
 * constructor orders the files by modified time so the newer one becomes current. start() upgrades
 * both crawls, walks every filter-key type through a DiffRowMerger, and writes per-URL diff
 * entries into the results storage. It then saves the new project and its settings, records both
 * crawls' start URLs, and reports success or failure to the listener. Progress goes through a
 * rate-limited forwarder. cancel interrupts the task and reports cancellation itself only when the
 * task is done or its body is not running.
 */
package uk.co.mivotor.seospider.state.diffgen;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.io.UrlListItem;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.spider.LoadFailureData;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.NewProject;
import uk.co.mivotor.seospider.dbproject.ProjectSettings;
import uk.co.mivotor.seospider.storage.db.DbStorageStrategy;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.storage.db.SerialisedDataStore;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.seospider.upgrade.ProjectUpgrader;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/* package */ class DiffGenerator {

    private static final Logger log = LogManager.getLogger(DiffGenerator.class);
    private final ExecutorService executor;
    /**
     * Starts as an already-completed future, so a cancel before start() sees isDone and reports
     * onCancelled at once.
     */
    private Future<Void> task = ConcurrentUtils.constantFuture(null);
    /**
     * True only while the task body runs; cancel reads it to decide whether it must report
     * cancellation itself.
     */
    private final AtomicBoolean running;
    private File currentFile;
    private File previousFile;
    private final ResultsManager storage;
    private final DiffGenCallback listener;
    private final RateLimitedMessageForwarder<Progress> progressForwarder;

    /* package */ DiffGenerator(File currentCrawlFile, File prevCrawlFile, ResultsManager resultsManager, DiffGenCallback listener) {
        // One thread, so the steps of a generation run strictly in order; the executor is shut
        // down after the task, so this instance cannot run a second generation.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("DiffGenerator"));
        this.running = new AtomicBoolean();
        this.storage = resultsManager;
        this.listener = listener;
        this.progressForwarder = new RateLimitedMessageForwarder<>(listener::onProgress, 500L);
        // Loads both crawls on the calling thread to compare their modified times.
        orderCrawls(currentCrawlFile, prevCrawlFile);
    }

    /* package */ void start() {
        task = executor.submit(() -> {
            running.set(true);
            try {
                // Both crawls are upgraded before any of their databases are read, and the project
                // is created only after all diff entries are written.
                loadCrawl(currentFile);
                loadCrawl(previousFile);
                diffAllFilterKeys();
                createProject();
                registerUrls();
                listener.onSuccess();
            } catch (Exception exc) {
                log.error(() -> "DiffGenerator.diff failed " + exc, exc);
                listener.onFailed(new LoadFailureData(exc.getLocalizedMessage()));
            }
            // Reached on both the success and the failure path, so running is cleared and the
            // executor shut down either way.
            running.set(false);
            executor.shutdown();
            return null;
        });
    }

    /* package */ void cancel(CancelReason cancelReason) {
        log.info("Crawl diff generation cancelled, reason: {}", cancelReason.getName());
        // Covers both a finished task and the constant future set before start().
        if (task.isDone()) {
            listener.onCancelled();
            return;
        }
        // The interrupt reaches the running body; if the body has started, no onCancelled is sent
        // here and its later onSuccess or onFailed ends the cancel instead.
        task.cancel(true);
        executor.shutdown();
        if(!running.get()) {
            listener.onCancelled();
        }
    }


    private void diffAllFilterKeys() {
        // One merger per key type, processed one after another.
        FilterKeyType.allValues().forEach(this::diffFilterKey);
    }

    private void diffFilterKey(FilterKeyType filterKeyType) {
        // try-with-resources closes the merger's four connections, two for each of its iterators,
        // even when a row throws.
        try (DiffRowMerger rows = new DiffRowMerger(currentFile, previousFile, filterKeyType)) {
            while (rows.hasNext()) {
                DiffRow row = rows.next();
                // The supplier means a Progress is built only when the forwarder actually sends
                // one.
                progressForwarder.forward(() -> new Progress(row.getEncodedUrl()));
                diffRow(row);
            }
            // Sends any progress still held back, so the last URL of this key type is shown.
            progressForwarder.flush();
        }
    }

    private void diffRow(DiffRow row) {
        // Each key gets at most one diff-type entry plus CURRENT and PREVIOUS entries for each
        // side that has it. For example, if previous holds RESPONSE_CODE_ALL and K, and current
        // holds RESPONSE_CODE_ALL and K, diffTypeOf(K) is UNDEF, so only CURRENT and PREVIOUS are
        // written.
        for (SeoElementFilterKey filterKey: SeoElementFilterKey.values()) {
            DiffRow.DiffType dType = row.diffTypeOf(filterKey);
            switch (dType) {
                case ADDED:
                    addDiffEntry(row.getEncodedUrl(), filterKey, CrawlDiffType.ADDED); break;
                case NEW:
                    addDiffEntry(row.getEncodedUrl(), filterKey, CrawlDiffType.NEW); break;
                case UNDEF:
                    break;
                case REMOVED:
                    addDiffEntry(row.getEncodedUrl(), filterKey, CrawlDiffType.REMOVED); break;
                case MISSING:
                    addDiffEntry(row.getEncodedUrl(), filterKey, CrawlDiffType.MISSING); break;
            }

            if (row.getCurrentFilterKeys().contains(filterKey)) {
                addDiffEntry(row.getEncodedUrl(), filterKey, CrawlDiffType.CURRENT);
            }
            if (row.getPreviousFilterKeys().contains(filterKey)) {
                addDiffEntry(row.getEncodedUrl(), filterKey, CrawlDiffType.PREVIOUS);
            }
        }

        // Runs once per row, after all of that row's entries have been put.
        commitEntries();
    }

    private void orderCrawls(File crawl1File, File crawl2File) {
        Crawl currentCrawl = Crawl.load(crawl1File.getAbsolutePath());
        Crawl prevCrawl = Crawl.load(crawl2File.getAbsolutePath());

        // Strictly greater, so with equal times crawl2File becomes current.
        if (currentCrawl.getModifiedTime() > prevCrawl.getModifiedTime()) {
            log.info(() -> "Curr crawl: " + currentCrawl + ", Prev crawl: " + prevCrawl);
            this.currentFile = crawl1File;
            this.previousFile = crawl2File;
        } else {
            log.info(() -> "Curr crawl: " + prevCrawl + ", Prev crawl: " + currentCrawl);
            this.currentFile = crawl2File;
            this.previousFile = crawl1File;
        }
    }

    private void createProject() {
        Crawl currentCrawl = Crawl.load(currentFile.getAbsolutePath());
        // The project name is the last path element of the results storage file path.
        NewProject newProject = new NewProject(currentCrawl.getUrl(), SpiderMode.CRAWL_DIFF,
                new java.io.File(getProjectPath()).getName());
        newProject.setDiffCurrInstanceDirName(currentFile.getName());
        newProject.setDiffPrevInstanceDirName(previousFile.getName());
        newProject.save();

        ProjectSettings projectSettings = ProjectSettings.createNew();
        projectSettings.rename("Crawl Comparison");
        projectSettings.setUrlsCrawled(currentCrawl.getUrlsCrawled());
        projectSettings.setPercentComplete(currentCrawl.getPercentComplete());
        projectSettings.saveTo(getProjectPath());
    }

    private void registerUrls() {
        Crawl currentCrawl = Crawl.load(currentFile.getAbsolutePath());
        Crawl previousCrawl = Crawl.load(previousFile.getAbsolutePath());
        List<UrlListItem> urlListItems = List.of(
                new UrlListItem(currentCrawl.getUrl(), currentCrawl.getUrl()),
                new UrlListItem(previousCrawl.getUrl(), previousCrawl.getUrl())
        );
        // Stores each crawl's start URL, used as both fields of its list item, in CRAWL storage
        // under the config's current state.
        new SerialisedDataStore(storage.getStorage(CrawlStorageType.CRAWL))
                .saveAll(storage.getConfig().getState(), urlListItems);
    }

    private String getProjectPath() {
       return ((DbStorageStrategy)storage.getStorageInstance()).getFilePath();
    }

    private void addDiffEntry(String encodedUrl, SeoElementFilterKey filterKey, CrawlDiffType diffType) {
        // Entries go to the NORMAL registry whichever key type is being diffed.
        storage.getStorageInstance().getFilterKeyStore()
                .getRegistry(FilterKeyType.NORMAL)
                .putFilterKey(encodedUrl, diffType, filterKey);
    }

    private void commitEntries() {
        storage.getStorageInstance().getFilterKeyStore()
                .getRegistry(FilterKeyType.NORMAL)
                .clear();
    }

    private void loadCrawl(File crawlFile) {
        // The upgrader is chosen from the software version saved with the crawl, and its progress
        // shares the same forwarder.
        ProjectUpgrader pu = ProjectUpgrader.create(
                SerialisedDataStore.readSoftwareVersion(crawlFile),
                    storage.getConfig(), crawlFile, progress -> progressForwarder.forward(() -> progress));
        // Upgrade before import first, then stored results.
        pu.upgradeBeforeImport();
        pu.upgradeStoredResults();
    }
}
