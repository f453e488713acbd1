/*
 * Loads a saved project directory into a ResultsManager on one named background thread, in two
 * phases that the caller triggers in order. start() deserialises the filter-key version, site URL
 * list and spider config, resets the SEO elements and hands a preamble to the listener.
 * continueReading() then runs the version-specific pre-import upgrade and restores the crawl
 * storage, or both diff storages in crawl-diff mode. It then runs the post-load upgrade and
 * reports onLoaded. The second phase reads filterKeyVersion and urlList set by the first, and the
 * single-thread executor runs the two tasks in submission order.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ConfigManager;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.io.UrlListItem;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.results.SerializableSpiderResults;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.SpiderPerformanceMonitor;
import seo.spider.spider.SpiderResults;
import seo.spider.time.StopWatch;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.UserCancelledRuntimeException;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.EnumMapFields;
import uk.co.mivotor.seospider.db.FilterKeyMapOperations;
import uk.co.mivotor.seospider.db.PagedResultIterator;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.storage.db.SerialisedDataStore;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedLogger;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Reads project from disk
 */
public final class ProjectReader implements CrawlReader {
    private static final Logger logger = LogManager.getLogger(ProjectReader.class);
    /**
     * Used by reportProgress so that per-URL percentage lines are throttled rather than logged for
     * every URL.
     */
    private static final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger(logger, 5);
    private final SpiderConfig config;
    private final ResultsManager results;
    /**
     * Wraps listener::onProgress with a rate limit of 500 so per-URL progress does not flood the
     * listener. Callers flush it after a loop so the last message is delivered.
     */
    private final RateLimitedMessageForwarder<Progress> progressForwarder;
    /**
     * Started in the start() task and read at the end of finishLoad, so the logged load time spans
     * both phases, including any wait between them.
     */
    private final StopWatch stopWatch;
    /**
     * Begins as an already completed future, so calling cancel() before any task is submitted
     * takes the isDone branch and notifies the listener directly.
     */
    private Future<Void> task = ConcurrentUtils.constantFuture(null);
    private final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("DbProjectReader"));
    /**
     * Set only while a submitted task body is executing. cancel() uses it to tell a queued task,
     * whose catch blocks will never run, from one that is already running.
     */
    private final AtomicBoolean running = new AtomicBoolean();
    /**
     * Read from the filter_key_version file in readMetadata. A value of 1 makes loadSpiderResults
     * call updateSeoElements before loading.
     */
    private int filterKeyVersion;
    /**
     * The site URLs read in readMetadata, passed to both onStart and onLoaded.
     */
    private List<UrlListItem> urlList;
    private final CrawlLoadListener listener;
    private final SoftwareVersion version;
    private final File projectDir;
    private final ProjectUpgrader upgrader;
    /**
     * Static hook run in continueReading between the pre-import upgrade and finishLoad. It does
     * nothing unless replaced.
     */
    private static Runnable testRunnable = () -> {};

    ProjectReader(CrawlLoadListener listener,
            SpiderConfig config,
            ResultsManager results,
            File projectDir,
            SoftwareVersion version) {
        this.listener = listener;
        stopWatch = new StopWatch();
        this.config = config;
        this.results = results;
        progressForwarder = new RateLimitedMessageForwarder<>(listener::onProgress, 500);
        this.projectDir = projectDir;
        this.version = version;
        // The upgrader is chosen from the project's major version here, before anything is read.
        upgrader = ProjectUpgrader.create(version, config, projectDir, listener::onProgress);
    }

    @Override
    public final void start() {
        // Runs readMetadata on the executor and calls onStart only if it succeeds. running is
        // cleared after either success or a caught exception.
        task = executor.submit(() -> {
            try {
                running.set(true);
                stopWatch.start();
                readMetadata();
                results.getSeoElementsHolder().resetElements();
                listener.onStart(new CrawlFilePreamble(config.getMode(), urlList));
            } catch (InterruptedException | UserCancelledRuntimeException e) {
                logger.debug(e, e);
                listener.onCancelled();
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                logger.error(e, e);
                listener.onError(new LoadFailureData(version, e));
                // With the executor shut down, a later continueReading() submission is rejected,
                // so a failed first phase cannot be followed by the second.
                executor.shutdown();
            }
            running.set(false);
            return null;
        });
    }

    @Override
    public final void continueReading() {
        task = executor.submit(() -> {
            // This local stopwatch shadows the field and times only this phase, for the debug log
            // below.
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            running.set(true);
            try {
                // The pre-import upgrade runs before finishLoad, so results are read from the
                // upgraded project. If it throws, loading is skipped and the listener gets
                // onError.
                upgrader.upgradeBeforeImport();
                logger.debug(() -> "mTestRunnable: " + System.identityHashCode(testRunnable));
                testRunnable.run();
                finishLoad();
            } catch (InterruptedException | UserCancelledRuntimeException e) {
                logger.debug(e, e);
                listener.onCancelled();
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                logger.error(e, e);
                listener.onError(new LoadFailureData(version, e));
            }
            running.set(false);
            // The executor is shut down after this phase whatever the outcome, so this reader
            // accepts no further tasks.
            executor.shutdown();
            logger.debug(() -> "continueReadingFromDisk completed in: " + stopWatch.getResult());
            return null;
        });
    }

    @Override
    public final void cancel(CancelReason cancelReason) {
        logger.info("Reading from disk cancelled, reason: {}", cancelReason.getName());
        executor.shutdown();
        // A finished task will report nothing further, so the listener is told here.
        if (task.isDone()) {
            listener.onCancelled();
        } else {
            task.cancel(true);
            // If the task was queued but its body never began, no catch block will call
            // onCancelled, so it is called here. A running task is left to report through its own
            // interrupt handling.
            if (!running.get()) {
                listener.onCancelled();
            }
        }
    }

    /**
     * Restore application state for a project
     */
    @SneakyThrows
    private void readMetadata() throws InterruptedException {
        // Each stream is closed by try-with-resources before the next file is opened. An
        // IOException from any of the three files is rethrown unchecked by @SneakyThrows and
        // reported through onError.
        try (ObjectInputStream stream = openStream(projectDir, "filter_key_version")) {
            filterKeyVersion = stream.readInt();
        }
        try (ObjectInputStream stream = openStream(projectDir, "site_urls")) {
            urlList = CrawlFileReader.readSiteUrls(stream, results);
        }
        try (ObjectInputStream stream = openStream(projectDir, "spiderconfig")) {
            CrawlFileReader.readConfigState(config, stream, results, listener);
        }
        listener.onProgress(new Progress("Connecting to database\n\nThis could take some time"
                + " if the application was not shutdown cleanly"));
    }

    private void finishLoad() throws InterruptedException {
        // Clears the interrupt flag and aborts early if cancel() interrupted the thread during the
        // pre-import upgrade.
        checkCancelled();
        results.loadProject(projectDir.getName());
        boolean verified = false;
        // Crawl-diff projects restore the CRAWL run state with a fresh performance monitor, then
        // load the two diff storages and their per-URL rows. Other modes load the single crawl
        // storage.
        if (config.getMode() == SpiderMode.CRAWL_DIFF) {
            SpiderResults.restore(config, results.getStorage(CrawlStorageType.CRAWL));
            results.getStorage(CrawlStorageType.CRAWL).setPerformanceMonitor(new SpiderPerformanceMonitor());
            loadStorage(CrawlStorageType.DIFF_CURRENT);
            loadStorage(CrawlStorageType.DIFF_PREVIOUS);
            loadDiffUrls();
        } else {
            // verified comes from the rendering check only outside crawl-diff mode. In crawl-diff
            // mode it stays false when passed to onLoaded.
            verified = ConfigManager.ensureRenderingSupported(config.getCrawlConfig());
            loadSpiderResults();
        }

        // Runs after loading because the post-load transform walks the done URLs now held in CRAWL
        // storage.
        upgrader.upgradeResults(results);
        logger.info("Crawl file loaded in: {}", stopWatch.getResult());
        listener.onLoaded(new CrawlLoadData(results.getStorage(CrawlStorageType.CRAWL), urlList,
                    verified));
    }

    private void loadSpiderResults() {
        // Only filter-key version 1 triggers the SEO element refresh.
        if (filterKeyVersion == 1) {
            results.updateSeoElements();
        }
        loadPerformanceMonitor(CrawlStorageType.CRAWL);
        // Unlike loadStorage, this path does not load a per-storage copy of the config. It does
        // feed every done URL through storeCrawledUrl afterwards.
        SpiderResults spiderResults = SpiderResults.restore(config, results.getStorage(CrawlStorageType.CRAWL));
        loadSerializableResults(CrawlStorageType.CRAWL);
        spiderResults.loadEncodedUrls(progressForwarder);
        transferUrls(spiderResults, results.getStorage(CrawlStorageType.CRAWL).getResults());
        processCompletedUrls(results, spiderResults);
    }

    /**
     * Loads one diff storage in turn: its performance monitor, its own copy of the saved config,
     * the restored run state, the serialised results and the encoded URLs. It then copies the done
     * URLs into that storage's results map.
     */
    private void loadStorage(CrawlStorageType type) {
        loadPerformanceMonitor(type);
        loadConfig(type);
        SpiderResults spiderResults = SpiderResults.restore(config, results.getStorage(type));
        loadSerializableResults(type);
        spiderResults.loadEncodedUrls(progressForwarder);
        transferUrls(spiderResults, results.getStorage(type).getResults());
    }

    /**
     * A storage's crawl key serves as the directory path for its per-storage files.
     */
    private File storageFile(CrawlStorageType type) {
        return new File(results.getStorage(type).getCrawlKey());
    }

    private ObjectInputStream openStream(File directory, String fileName)
            throws IOException {
        return SerialisedDataStore.openInputStream(directory, fileName);
    }

    @SneakyThrows
    private void checkCancelled() {
        // Thread.interrupted both tests and clears the flag. The InterruptedException is thrown
        // unchecked through @SneakyThrows and lands in the task's cancellation handler.
        if (Thread.interrupted()) {
            throw new InterruptedException("Task was cancelled");
        }
    }

    @SneakyThrows
    private void loadConfig(CrawlStorageType type) {
        // The config is deserialised separately for each storage, so the two diff storages receive
        // distinct config objects.
        try (ObjectInputStream stream = openStream(projectDir, "spiderconfig")) {
            SpiderConfigPersistableState config = (SpiderConfigPersistableState) stream.readObject();
            results.getStorage(type).setConfig(config);
        }
    }

    private void loadPerformanceMonitor(CrawlStorageType type) {
        SpiderPerformanceMonitor performanceMonitor = null;
        File storageFile = storageFile(type);
        try (ObjectInputStream stream = openStream(storageFile, "performance_data")) {
            // checkCancelled is passed in so that reading the performance data can stop when the
            // thread is interrupted.
            performanceMonitor = CrawlFileReader.readPerformance(stream, listener, this::checkCancelled);
        } catch (IOException e) {
            logger.warn(() -> "Problem unserialising SpiderPerformanceMonitor continuing with new."
                    + " Error: " + e);
            // A missing or unreadable performance file is not fatal; the storage gets a new
            // monitor instead.
            performanceMonitor = new SpiderPerformanceMonitor();
        }
        results.getStorage(type).setPerformanceMonitor(performanceMonitor);
    }

    @SneakyThrows
    private void loadSerializableResults(CrawlStorageType type) {
        File storageFile = storageFile(type);
        // ClassNotFoundException is rethrown unchecked. An IOException is only logged, and the
        // storage keeps whatever serialisable results it already held.
        try (ObjectInputStream stream = openStream(storageFile, "serializable_spider_results")) {
            results.getStorage(type).getResults().setSerializableResults(
                    (SerializableSpiderResults) stream.readObject());
            // Checked after the deserialisation so that a cancel during it stops loading.
            checkCancelled();
        } catch (IOException e) {
            logger.warn(() -> "Problem unserialising SerializableSpiderResults continuing with new."
                    + " Error: " + e);
        }
    }

    private void transferUrls(SpiderResults spiderResults, ResultsStorage resultsStorage) {
        // Each record is keyed by its own getUrl() rather than the done-map key and put into the
        // storage's by-URL map, replacing any record already under that key.
        for (String url : spiderResults.getDoneUrls().keySet()) {
            UrlRecord spiderUrl = spiderResults.getDoneUrls().get(url);
            resultsStorage.getResultsByUrl().put(spiderUrl.getUrl(), spiderUrl);
        }
    }

    /**
     * Feeds every done URL through storeCrawledUrl and counts them for progress. With no done URLs
     * it logs zero and only flushes.
     */
    private void processCompletedUrls(ResultsManager results, SpiderResults spiderResults) {
        int size = spiderResults.getDoneUrls().size();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        logger.info("Processing {} completed urls through SpiderResults", NumberFormat.DEV.format(size));
        int completed = 0;
        for (String url : spiderResults.getDoneUrls().keySet()) {
            results.storeCrawledUrl(spiderResults.getDoneUrls().get(url));
            reportProgress(++completed, size);
        }
        logger.info("Processed " + NumberFormat.DEV.format(completed) + " completed urls through"
                + " SpiderResults in " + stopWatch.getResult());
        // Flushing delivers the last throttled progress message, which the rate limit may
        // otherwise hold back.
        progressForwarder.flush();
    }

    private void reportProgress(int completed, int size) {
        // Size zero is skipped to avoid dividing by zero. For 3 of 8, the percent is 3*100/8 = 37
        // by integer division, and the progress fraction is 0.375.
        if (size != 0) {
            int percent = completed * 100 / size;
            progressForwarder.forward(() -> new Progress((float) completed / size,
                    "Loading URL " + NumberFormat.USER.format(completed)
                            + " of " + NumberFormat.USER.format(size)));
            rateLimitedLogger.info(() -> "Processed " + percent + "% ("
                    + NumberFormat.DEV.format(completed) + " of "
                    + NumberFormat.DEV.format(size) + ")");
        }
    }

    /**
     * Iterates every row of the NORMAL filter-key table and stores each URL into the diff storages
     * it belongs to. The progress total is the DIFF_CURRENT done-URL count.
     */
    private void loadDiffUrls() {
        int size = results.getStorage(CrawlStorageType.DIFF_CURRENT)
                .getRunState()
                .getDoneUrls()
                .size();
        // The connection is closed by try-with-resources after iteration. A SQLException is logged
        // and rethrown as IllegalStateException, which continueReading reports through onError.
        try (Connection conn = openConnection()) {
            int completed = 0;
            PagedResultIterator<UrlDiffRow> it = queryRows(conn);
            while (it.hasNext()) {
                UrlDiffRow row = it.next();
                loadDiffRow(row);
                reportProgress(++completed, size);
            }
        } catch (SQLException e) {
            logger.fatal(() -> "createSpiderUrls failed " + e, e);
            throw new IllegalStateException("createSpiderUrls failed", e);
        }
    }

    private void loadDiffRow(UrlDiffRow row) {
        // Checks DIFF_CURRENT and then DIFF_PREVIOUS, so one row can store the same URL into both
        // storages.
        for (CrawlStorageType crawlStorageType
                : List.of(CrawlStorageType.DIFF_CURRENT, CrawlStorageType.DIFF_PREVIOUS)) {
            UrlRecord spiderUrl = findUrlForType(row, crawlStorageType);
            if (spiderUrl != null) {
                results.storeUrl(spiderUrl, crawlStorageType);
            }
        }
    }

    private UrlRecord findUrlForType(UrlDiffRow row, CrawlStorageType crawlStorageType) {
        UrlRecord url = null;
        // Looks up the page only if some diff type in the row belongs to this storage; otherwise
        // it returns null. Only the key set is checked, so a diff type mapped to an empty filter
        // set still counts.
        if (row.getFilterMap().keySet().stream()
                .anyMatch(type -> type.getCrawlStorageType() == crawlStorageType)) {
            url = results.getStorage(crawlStorageType).getStorage().getUrlStorage().
                    findPageByUrl(row.getUrl());
        }
        return url;
    }

    private PagedResultIterator<UrlDiffRow> queryRows(Connection conn) {
        // Pages through the NORMAL filter-key table with all enum-map columns and turns each
        // result row into a UrlDiffRow through mapRow.
        return new PagedResultIterator<>(
                conn,
                EnumMapFields.tableNameFor(FilterKeyType.NORMAL),
                EnumMapFields.allFields(),
                this::mapRow);
    }

    private Connection openConnection() {
        // The database lives in the project's sql folder. A SQLException goes to
        // DBHelpers.handleSQLException, and if that returns, this method returns null.
        String dbPath = DbSchemaUpgrader.databasePath(projectDir);
        Connection conn = null;
        try {
            conn = ConnectionPool.getInstance().createConnection(dbPath, Thread.currentThread()
                    .getName(), c -> {});
        } catch (SQLException e) {
            DBHelpers.handleSQLException(Level.FATAL, e);
        }
        return conn;
    }

    @SneakyThrows
    private UrlDiffRow mapRow(ResultSet resultSet) {
        // Reads the url column, then fills an EnumMap keyed by diff type from the same row's
        // filter-key columns.
        String url = resultSet.getString(EnumMapFields.urlField.getFieldName());
        EnumMap<CrawlDiffType, Set<SeoElementFilterKey>> filterMap
                = new EnumMap<>(CrawlDiffType.class);
        FilterKeyMapOperations.fillFromResultSet(filterMap, resultSet);
        return new UrlDiffRow(url, filterMap);
    }
}
