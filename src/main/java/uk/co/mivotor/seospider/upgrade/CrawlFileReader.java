/*
 * Reads a serialised crawl file from one ObjectInputStream in two phases, each run as a task on a
 * single background thread. start() runs the subclass's readMain, initialises the SEO elements and
 * reports onStart with the mode and URL list. continueReading() then reads the performance stats,
 * builds a fresh ResultsStorage, lets the subclass's readSpiderData fill it, starts processing and
 * reports onLoaded. It closes the stream and shuts the executor down whether the read succeeds or
 * fails. Subclasses call the final read and skip helpers in the order the file was written, and
 * nearly every helper checks for interruption so that cancel() can stop a read partway.
 * urlListItems and softwareVersion are shared state that the subclass fills in as it reads.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.property.SimpleIntegerProperty;

import lombok.SneakyThrows;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ConfigManager;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.google.searchconsole.GSCResults;
import seo.spider.google.searchconsole.GSCUrlMetrics;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAMetricsTable;
import seo.spider.googleanalytics.GAUrlMetrics;
import seo.spider.googleanalytics.metricitems.GAMetricItem;
import seo.spider.io.UrlListItem;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.results.SerializableSpiderResults;
import seo.spider.seoelements.SeoElement;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.QueueManager;
import seo.spider.spider.QueueMangerPersistableState;
import seo.spider.spider.SpiderPerformanceMonitor;
import seo.spider.time.StopWatch;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.db.utils.UserCancelledRuntimeException;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.AbstractLink;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.progress.ProgressableTask;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.util.MultiThreadedWorker;
import uk.co.mivotor.utils.functional.NullConsumer;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedLogger;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Handles reading crawl-specific data from a crawl file such
 * as {@link uk.co.mivotor.seospider.data.UrlRecord} objects.
 */
public abstract class CrawlFileReader implements CrawlReader {
    static final Logger LOG = LogManager.getLogger(CrawlFileReader.class);
    /**
     * Throttles the percentage lines that reportProgress logs, so a large crawl does not log one
     * line per URL.
     */
    private static final RateLimitedLogger RATE_LIMITED_LOG = new RateLimitedLogger(LOG, 5);
    final CrawlLoadListener listener;
    final ObjectInputStream stream;
    final SpiderConfig config;
    final ResultsManager results;
    /**
     * Set by subclass reading, through the results of readSiteUrls or readUrlList. chooseMode
     * calls size() on it, so it must be filled before applyConfig runs. It is also passed to
     * onStart and onLoaded.
     */
    List<UrlListItem> urlListItems;
    /**
     * Set by readFileVersion and attached to every LoadFailureData, so an error raised before the
     * version is read carries null.
     */
    SoftwareVersion softwareVersion;
    private final StopWatch stopWatch;
    /**
     * One thread, so the start and continueReading tasks run strictly in the order they were
     * submitted, never at the same time.
     */
    private final ExecutorService executor =
        Executors.newSingleThreadExecutor(new NamedThreadFactory("CrawlFileReader"));

    /**
     * Sends progress to listener.onProgress at a limited rate. The bulk loops call flush at the
     * end so the last update is not held back.
     */
    protected final RateLimitedMessageForwarder<Progress> progressForwarder;
    /**
     * Starts as an already completed future, so a cancel() before start() finds it done and
     * reports onCancelled at once.
     */
    private Future<Void> future = ConcurrentUtils.constantFuture(null);
    /**
     * True only while a task body is executing. cancel() uses it to tell a task that will report
     * its own cancellation from one that never began.
     */
    private final AtomicBoolean running = new AtomicBoolean();

    CrawlFileReader(CrawlLoadListener listener, ObjectInputStream stream, SpiderConfig config, ResultsManager results) {
        this.listener = listener;
        this.stream = stream;
        this.stopWatch = new StopWatch();
        this.config = config;
        this.results = results;
        this.progressForwarder = new RateLimitedMessageForwarder<>(listener::onProgress, 500L);
    }

    @Override
    public final void start() {
        future = executor.submit(() -> {
            try {
                // Cancellation arrives as InterruptedException, or as
                // UserCancelledRuntimeException, from checkInterrupted or the store readers. Any
                // other exception is reported as a load failure instead.
                running.set(true);
                stopWatch.start();
                readMain();
                // Runs after readMain, so the elements are initialised against the config that
                // readMain applied.
                results.getSeoElementsHolder().initialise();
                // Passes the mode from the freshly applied config, so it reflects any override
                // chosen by applyConfig.
                listener.onStart(new CrawlFilePreamble(config.getMode(), urlListItems));
            } catch (InterruptedException | UserCancelledRuntimeException exception) {
                LOG.debug(exception, exception);
                listener.onCancelled();
                closeStream();
                // Restores the interrupt flag that Thread.interrupted cleared. This branch leaves
                // the executor running, unlike the failure branch below.
                Thread.currentThread().interrupt();
            } catch (Exception exception) {
                listener.onError(new LoadFailureData(softwareVersion, exception));
                closeStream();
                executor.shutdown();
            }
            // Reached after either catch block, because neither one rethrows.
            running.set(false);
            return null;
        });
    }

    @Override
    public final void continueReading() {
        future = executor.submit(() -> {
            // A local timer that shadows the field, so the debug line at the end measures only
            // this phase. loadCrawlFile logs the field timer, which has been running since
            // start().
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            running.set(true);
            try {
                loadCrawlFile();
            } catch (InterruptedException | UserCancelledRuntimeException exception) {
                LOG.debug(exception, exception);
                listener.onCancelled();
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOG.warn(e, e);
                listener.onError(new LoadFailureData(softwareVersion, e));
            } finally {
                // Runs on every outcome, so after this phase the stream is closed and no further
                // task can be submitted to this reader.
                closeStream();
                executor.shutdown();
            }
            running.set(false);
            LOG.debug(() -> "continueReadingFromDisk completed in: " + stopWatch.getResult());
            return null;
        });
    }

    @Override
    public final void cancel(CancelReason reason) {
        // The reason is only logged here, and its cancellable flag is not consulted.
        LOG.info("Reading from disk cancelled, reason: {}", reason.getName());
        executor.shutdown();
        // Example cases: before start the constant future is done, so onCancelled is reported
        // here. If a task is running, cancel(true) interrupts it, checkInterrupted throws, and the
        // task's own catch reports onCancelled, so it is not reported twice. If a task is queued
        // but not yet started, running is false and the report happens here.
        if (future.isDone()) {
            listener.onCancelled();
        } else {
            future.cancel(true);
            if (!running.get()) {
                listener.onCancelled();
            }
        }
    }

    private void loadCrawlFile() throws InterruptedException {
        checkInterrupted();
        // The performance object is the first thing this phase reads, so it must come straight
        // after whatever readMain consumed.
        SpiderPerformanceMonitor performance = readPerformance(stream, listener, CrawlFileReader::checkInterrupted);
        results.getStorage(CrawlStorageType.CRAWL).setPerformanceMonitor(performance);
        final ResultsStorage resultsStorage = createResults();
        // putUrls is handed over as the populator, so the subclass decides when the done URLs are
        // indexed by encoded URL, once its QueueManager is ready.
        readSpiderData(resultsStorage, queueManager -> putUrls(queueManager, resultsStorage));
        results.startProcessing();
        LOG.info("Crawl file loaded in: {}", stopWatch.getResult());
        // May change the crawl config. The returned flag travels in CrawlLoadData so the listener
        // can tell the user.
        boolean configWasAlteredToSupportRendering = ConfigManager.ensureRenderingSupported(config.getCrawlConfig());
        listener.onLoaded(new CrawlLoadData(results.getStorage(CrawlStorageType.CRAWL), urlListItems,
            configWasAlteredToSupportRendering));
    }

    /**
     * Uses config.getState(), so the result reflects the config state set during readMain.
     */
    ResultsStorage createResults() {
        return new ResultsStorage(results.getStorageInstance().getMetricsStoreFactory(),
            results.getStorageInstance()::createSitemapHreflangStorage, config.getState());
    }

    /**
     * Reads the header part of the file during start(). The mode and urlListItems it leaves behind
     * are what onStart reports.
     */
    abstract void readMain() throws InterruptedException;

    abstract void readSpiderData(ResultsStorage resultsStorage,
                                 EncodedUrlsMapPopulator encodedUrlsMapPopulator);

    @SneakyThrows
    final QueueMangerPersistableState readQueueManager(ObjectInputStream br) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        LOG.info("Reading pre version 9 QueueManagerPersistableState");
        listener.onProgress(new Progress("URL Queue State"));
        QueueMangerPersistableState queueManagerData = (QueueMangerPersistableState) br.readObject();
        LOG.info("Read pre version 9 QueueManagerPersistableState in {}", stopWatch.getResult());
        checkInterrupted();
        return queueManagerData;
    }

    final QueueManager convertQueueState(QueueMangerPersistableState queueMangerPersistableState,
                                         SpiderConfig config, ResultsManager results) {
        // Builds a QueueManager on the crawl storage, then fills it from the old state. The done
        // map is converted first because restoreState takes the waiting and done URLs together.
        QueueManager queueManager = QueueManager.restore(config, results.getStorage(CrawlStorageType.CRAWL));
        LOG.debug("Converting done map");
        Map doneUrls = queueMangerPersistableState.
            convertDoneUrls(progressForwarder, results, CrawlFileReader::checkInterrupted);
        LOG.debug("Completed done map conversion");
        queueManager.restoreState(queueMangerPersistableState.
            convertWaitingUrls(progressForwarder, results.getStorageInstance().getStorageContext(),
                CrawlFileReader::checkInterrupted), doneUrls);
        checkInterrupted();
        return queueManager;
    }

    final void readScreenshots(ResultsManager results, ObjectInputStream bis,
                             RateLimitedMessageForwarder<Progress> progressForwarder) {
        results.getScreenshotStore().readScreenshots(progressForwarder, bis, CrawlFileReader::checkInterrupted);
        checkInterrupted();
    }

    /**
     * Brings the crawl's storage up to date from the restored run state, as at the end of a crawl.
     */
    final void restoreStorage(QueueManager queueManager) {
        results.getStorageInstance().postProcess(new CrawlContext(null, null, queueManager), progressForwarder,
            CrawlFileReader::checkInterrupted);
    }

    @SneakyThrows
    final void skipRecords(ObjectInputStream br) {
        int size = br.readInt();
        for (int i = 0; i < size; i++) {
            br.readObject();
            checkInterrupted();
        }
    }

    @SneakyThrows
    static List<UrlListItem> readSiteUrls(ObjectInputStream bis,
                                   ResultsManager results) {
        LOG.info("Reading site urls");
        final int size = bis.readInt();
        final StorageContext storageContext = results.getStorageInstance().getStorageContext();
        List<UrlListItem> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            UrlListItem ali = (UrlListItem) bis.readObject();
            ali.normalize(storageContext);
            items.add(ali);
            checkInterrupted();
        }
        return items;
    }

    /**
     * Keeps the mode exactly as stored. applyConfig instead replaces it with one from chooseMode.
     */
    static void readConfigState(SpiderConfig config, ObjectInputStream br,
                                ResultsManager results, CrawlLoadListener listener) {
        checkInterrupted();
        SpiderConfigPersistableState
            spiderConfigState = readSpiderConfig(br, listener);
        config.setMode(spiderConfigState.getSpiderMode());
        config.setState(spiderConfigState);
        results.getFilteredElements().forEach(SeoElement::activate);
    }

    final void applyConfig(SpiderConfig config, ObjectInputStream br) {
        checkInterrupted();
        SpiderConfigPersistableState
            spiderConfigState = readSpiderConfig(br, listener);
        // Needs urlListItems to be read already, and writes the chosen mode back into the state so
        // that the config and the state agree.
        final SpiderMode spiderMode = chooseMode(spiderConfigState);
        spiderConfigState.setSpiderMode(spiderMode);
        config.setMode(spiderMode);
        config.setState(spiderConfigState);
        // Activates every filtered SEO element after the new state is set.
        results.getFilteredElements().forEach(SeoElement::activate);
    }

    @SneakyThrows
    final void skipStringPool(ObjectInputStream br) {
        LOG.info("Skipping String Pool");
        listener.onProgress(new Progress("Reading String Pool"));
        br.readObject();
        checkInterrupted();
    }

    @SneakyThrows
    final void readGoogleAnalytics(ObjectInputStream br, ResultsStorage resultsStorage,
                                   SpiderConfig config) {
        GAMetricsTable gaMetricsTable = (GAMetricsTable) br.readObject();
        checkInterrupted();
        if (gaMetricsTable != null) {
            for (Map.Entry<String, GAUrlMetrics> entry : gaMetricsTable.getEntries()) {
                resultsStorage.getGaStore().putEntry(entry.getKey(), toGaMetrics(entry.getValue(), config));
                checkInterrupted();
            }
        }
    }

    final void readAnalyticsStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        // The consumer is a per-entry hook given to readEntries. The store readers below differ
        // only in the store they fill and the hook they pass.
        resultsStorage.getGaStore().readEntries(br, new NullConsumer(),
            CrawlFileReader::checkInterrupted);
        checkInterrupted();
    }

    @SneakyThrows
    final void readSearchConsole(ObjectInputStream br, ResultsStorage resultsStorage) {
        GSCResults gscResults = (GSCResults) br.readObject();
        checkInterrupted();
        if (gscResults != null) {
            for (Map.Entry<String, GSCUrlMetrics> entry : gscResults.getEntries()) {
                resultsStorage.getGscStore().putEntry(entry.getKey(), toGscMetrics(entry.getValue()));
                checkInterrupted();
            }
        }
    }

    final void readScreenshotsLenient(ResultsManager results, ObjectInputStream bis,
                                 RateLimitedMessageForwarder<Progress> progressForwarder) {
        results.getScreenshotStore().readScreenshotsLenient(progressForwarder, bis, CrawlFileReader::checkInterrupted);
        checkInterrupted();
    }

    final void analyseCompletedUrls(ResultsManager results, QueueManager queueManager) {
        // Runs only if crawl analysis had run. totalSize is logged only; the loop count comes from
        // the task. Example: with 4 loops, progress goes 0.25, 0.5, 0.75, 1.0, and completed ends
        // at 4.
        if (results.hasCrawlAnalysisRun()) {
            progressForwarder.forward(() -> new Progress("Loading Crawl Analysis"));
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            final int totalSize = queueManager.getDoneUrls().size();
            LOG.info(() -> "Analysing " + NumberFormat.DEV.format(totalSize) + " completed urls through SpiderResults");
            int completed = 0;
            ProgressableTask crawlResult = results.createCrawlAnalysisRunTask(true);
            for(int i = 1; i <= crawlResult.getLoopCount(); i++) {
                crawlResult.advance();
                completed++;
                final Progress progress = new Progress((float) i / crawlResult.getLoopCount(), "Loading Crawl Analysis");
                progressForwarder.forward(() -> progress);
                checkInterrupted();
            }
            LOG.info("Analysed {} in {}", NumberFormat.DEV.format(completed), stopWatch.getResult());
            // Pushes the last throttled progress message out before the method returns.
            progressForwarder.flush();
        }
    }

    final void readSearchConsoleStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getGscStore().readEntries(br, new NullConsumer(),
            CrawlFileReader::checkInterrupted);
        checkInterrupted();
    }

    @SneakyThrows
    final void readStringListMap(ObjectInputStream br) {
        MapSerialiser.unserialise(br, ConcurrentHashMap::new, Serialisers.getStringUnserialiser(),
            mapStream -> ListSerialiser.unserialise(mapStream,
                listStream -> (HreflangSitemapLink) AbstractLink.readLink(mapStream)));
        checkInterrupted();
    }

    final void readMozStoreRenamingTopicalTrustFlow(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getMozStore().readEntries(br, new TopicalTrustFlowRenamer(),
            CrawlFileReader::checkInterrupted);
    }

    final void readMozStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getMozStore().readEntries(br, new NullConsumer(),
            CrawlFileReader::checkInterrupted);
    }

    final void readAhrefsStoreConvertingCountsToLong(ObjectInputStream br, ResultsStorage resultsStorage) {
        // Each Ahrefs entry goes through IntegerToLongConverter, which turns the listed count
        // metrics from Integer into Long.
        resultsStorage.getAhrefsStore().readEntries(br, new IntegerToLongConverter(),
            CrawlFileReader::checkInterrupted);
    }

    final void readAhrefsStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getAhrefsStore().readEntries(br, new NullConsumer(),
            CrawlFileReader::checkInterrupted);
    }

    final void readMajesticStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getMajesticStore().readEntries(br, new NullConsumer(),
            CrawlFileReader::checkInterrupted);
    }

    final void readPageSpeedStoreScalingDelays(ObjectInputStream br, ResultsStorage resultsStorage) {
        // Each entry is passed through PageSpeedDelayConverter as it is read.
        resultsStorage.getPageSpeedStore().readEntries(br, new PageSpeedDelayConverter(),
            CrawlFileReader::checkInterrupted);
    }

    final void readPageSpeedStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getPageSpeedStore().readEntries(br, new NullConsumer(),
            CrawlFileReader::checkInterrupted);
    }

    final void readSitemapHreflangStorage(ObjectInputStream bis, ResultsStorage resultsStorage) {
        resultsStorage.getSitemapHreflangStorage().load(bis);
        checkInterrupted();
    }

    final void readLanguageErrorStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getLanguageErrorStore().readEntries(br, new NullConsumer(),
            CrawlFileReader::checkInterrupted);
    }

    final void readNearDuplicateStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getNearDuplicateStore().readEntries(br, new NullConsumer(),
            CrawlFileReader::checkInterrupted);
    }

    final void processCompletedUrls(ResultsManager results, QueueManager queueManager) {
        // The worker runs ensureStructuredDataComputed for each done URL, and the second callback
        // adds the URL to results and reports progress. The worker is closed before the final log
        // line and flush run.
        final int totalSize = queueManager.getDoneUrls().size();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        LOG.info("Processing {} completed urls through SpiderResults, process mode: {}",
            NumberFormat.DEV.format(totalSize), ProcessMode.SEO_SPIDER_IMPORT);

        // A mutable counter that the callback lambdas can change, since a local int could not be
        // changed from inside them.
        SimpleIntegerProperty completed = new SimpleIntegerProperty();

        try (MultiThreadedWorker multiThreadedWorker = new MultiThreadedWorker()) {
            for (String url : queueManager.getDoneUrls().keySet()) {
                multiThreadedWorker.execute(queueManager.getDoneUrls().get(url)::ensureStructuredDataComputed,
                    () -> {
                        completed.set(completed.get() + 1);
                        results.addUrl(queueManager.getDoneUrls().get(url));
                        reportProgress(completed.get(), totalSize);
                    });
            }
        }
        LOG.info(() -> "Processed " + NumberFormat.DEV.format(completed.get()) + " completed urls through SpiderResults in " + stopWatch.getResult());
        progressForwarder.flush();
    }

    /** Restores the crawl analysis progress; the blocked by robots.txt counts come again as processCompletedUrls adds each url. */
    @SneakyThrows
    final void readResults(ResultsStorage resultsStorage, ObjectInputStream br) {
        resultsStorage.getSerializableResults().setCrawlAnalysisProgress(
            ((SerializableSpiderResults) br.readObject()).getCrawlAnalysisProgress());
        checkInterrupted();
    }

    @SneakyThrows
    final void skipObject(ObjectInputStream br) {
        br.readObject();
        checkInterrupted();
    }

    /**
     * Newer form of the queue state: the QueueManager loads itself straight from the stream, with
     * no conversion step as in convertQueueState.
     */
    final QueueManager readRecords(ObjectInputStream br, SpiderConfig config, ResultsManager results) {
        QueueManager queueManager = QueueManager.restore(config, results.getStorage(CrawlStorageType.CRAWL));
        queueManager.load(br, progressForwarder, results.getStorageInstance().getStorageContext(),
            CrawlFileReader::checkInterrupted);
        return queueManager;
    }

    @SneakyThrows
    final List<UrlListItem> readUrlList(ObjectInputStream br) {
        LOG.info("Reading site urls");
        final StorageContext storageContext = results.getStorageInstance().getStorageContext();
        int count = br.readInt();
        List<UrlListItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String s = (String) br.readObject();
            var url = storageContext.normalize(s);
            items.add(new UrlListItem(url, url));
            checkInterrupted();
        }
        return items;
    }

    @SneakyThrows
    void readFileVersion(ObjectInputStream br) {
        String version = br.readUTF();
        final String gitHash = br.readUTF();
        LOG.info("Reading file stored by version {}, git hash: {}", version, gitHash);
        softwareVersion = new SoftwareVersion(version);
    }

    void readLinkScoreStore(ObjectInputStream br, ResultsStorage resultsStorage) {
        resultsStorage.getLinkScoreStore().readEntries(br,
             new NullConsumer(),
            CrawlFileReader::checkInterrupted);
    }

    @SneakyThrows
    static SpiderPerformanceMonitor readPerformance(ObjectInputStream br,
                                             CrawlLoadListener listener, WasCancelledChecker checker) {
        LOG.info("Reading performance");
        listener.onProgress(new Progress("Reading Performance Stats"));
        SpiderPerformanceMonitor performance = (SpiderPerformanceMonitor) br.readObject();
        checker.check();
        return performance;
    }

    /**
     * Throws an {@link InterruptedException} if the reading thread was interrupted.
     */
    @SneakyThrows
    protected static void checkInterrupted() {
        if (Thread.interrupted()) {
            throw new InterruptedException("Task was cancelled");
        }
    }

    protected void closeStream() {
        closeQuietly(stream);
    }

    private AhrefsMetricsRecord toGaMetrics(GAUrlMetrics gaUrlMetrics, SpiderConfig config) {
        // Pairs metric i with header i of the current config's user-selected metrics, so the
        // stored order must match that selection. Example: with 3 metrics whose second value is
        // null, the record gets 2 entries.
        AhrefsMetricsRecord aMetrics = new AhrefsMetricsRecord(results.getStorageInstance().getStorageContext());
        for (int i = 0; i < gaUrlMetrics.getMetricCount(); i++) {
            GAMetricItem metricItem = gaUrlMetrics.getMetric(i);
            GAColumnHeader columnHeader =
                config.getGAConfig().getUserSelectedMetrics()
                    .getHeader(i);
            if (metricItem.getValue() != null) {
                aMetrics.put(columnHeader.getGaName(), metricItem);
            }
            checkInterrupted();
        }
        return aMetrics;
    }

    private AhrefsMetricsRecord toGscMetrics(GSCUrlMetrics gscUrlMetrics) {
        AhrefsMetricsRecord aMetrics = new AhrefsMetricsRecord(results.getStorageInstance().getStorageContext());
        aMetrics.addFields(gscUrlMetrics);
        return aMetrics;
    }

    private static void closeQuietly(Closeable closeable) {
        // Any IOException thrown on close is swallowed, so closing never turns a cancellation or a
        // failure into a new error.
        if(closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // intentional
            }
        }
    }

    private void putUrls(QueueManager queueManager, ResultsStorage resultsStorage) {
        // Keys the results map by each record's encoded URL rather than by the done-map key.
        for (String url : queueManager.getDoneUrls().keySet()) {
            UrlRecord urlRecord = queueManager.getDoneUrls().get(url);
            resultsStorage.getResultsByUrl().put(urlRecord.getEncodedUrl(), urlRecord);
        }
    }

    @SneakyThrows
    private static SpiderConfigPersistableState readSpiderConfig(ObjectInputStream br,
                                   CrawlLoadListener listener) {
        LOG.info("Reading config");
        listener.onProgress(new Progress("Reading config"));
        return (SpiderConfigPersistableState) br.readObject();
    }

    /**
     * Chooses LIST mode if there is more than one URL list item, or if search depth is limited to
     * 0. Example: 1 item with the limit on at 0 gives LIST; 1 item with the limit off gives
     * SPIDER; 2 items give LIST.
     */
    private SpiderMode chooseMode(SpiderConfigPersistableState spiderConfigState) {
        SpiderCrawlConfig spiderCrawlConfig = spiderConfigState.getCrawlConfig();
        final boolean preferList = urlListItems.size() > 1
            || (spiderCrawlConfig.getLimitSearchDepth() && spiderCrawlConfig.getSearchDepthLimit() == 0);
        return preferList ? SpiderMode.LIST : SpiderMode.SPIDER;
    }

    private void reportProgress(int counter, int itemsCount) {
        // Integer division, so 1 of 3 gives 33. Each call comes from the per-URL callback, so the
        // done map had at least one entry when totalSize was taken.
        final int percent = counter * 100 / itemsCount;
        progressForwarder
            .forward(
            () -> new Progress((float) counter / itemsCount,
                "Loading URL "
                    + NumberFormat.USER.format(counter)
                    + " of "
                    + NumberFormat.USER.format(itemsCount))
        );

        RATE_LIMITED_LOG.info(() -> "Processed " + percent
            + "% (" + NumberFormat.DEV.format(counter) + " of " + NumberFormat.DEV.format(itemsCount) + ")");
    }
}
