/*
 * Central spider object: it holds the current SpiderState and forwards every command, crawl
 * result, resource-load query and memory or disk event to it. It also supplies the shared
 * executors, stores and listeners that the states read through the context. create builds it with
 * one PriorityExecutor as the main executor and hands out only an AsyncSpiderControl. Commands,
 * memory samples, disk reports, API listener calls and result dispatch therefore all go through
 * that executor. A state change runs exit, swaps the state, adjusts memory monitoring and runs
 * enter, in that order.
 */
package seo.spider.spider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.robots.CrawlResult;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsManager;
import seo.spider.util.AppPaths;
import seo.spider.util.memory.MemoryListener;
import seo.spider.util.memory.MemoryUsage;
import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.disk.DiskUsageEvent;
import uk.co.mivotor.disk.DiskUsageHandler;
import uk.co.mivotor.disk.DiskUsageListener;
import uk.co.mivotor.disk.DiskUsageMonitor;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.shutdown.ShutdownHookManager;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.PriorityExecutor;
import uk.co.mivotor.utils.utils.SystemInfo;

public final class SpiderManager implements SpiderDelegate, SpiderContext, ResultListener, SpiderControl,
        MemoryListener, DiskUsageListener {
    private static final Logger LOG = LogManager.getLogger(SpiderManager.class.getName());

    /**
     * The same executor that AsyncSpiderControl submits commands to when the manager is built
     * through create.
     */
    private final ExecutorService mainExecutor;
    /**
     * Unbounded cached pool of SpiderWorker threads that runs page crawl tasks.
     */
    private final ExecutorService workerExecutor;

    private final ProgressListener progressListener;
    private final SpiderEventListener eventListener;
    private final ResultsManager resultsStore;
    private final ApiManager seoApi;
    private final MemoryUsage memoryMonitor;
    private final DiskUsageMonitor diskMonitor;
    private final SystemInfo systemInfo;

    /**
     * Handed out by getter to the states; like the pending-load list below, it is a plain
     * ArrayList with no locking.
     */
    private final List<BufferedUrlData> bufferedSignals = new ArrayList<>();
    /**
     * Replaced together by resetStateHandler; tasks already running keep the old pair.
     */
    private SwitchableResultListener stateHandler;
    private ExecutorResultListener dispatcher;

    /**
     * Starts as NoDataIdleState and changes only through changeState.
     */
    private SpiderState currentState;
    /**
     * Single calls are locked, but iterating needs a lock on the set itself, as
     * SpiderActiveState.dumpThreadStacks takes.
     */
    private final Set<Thread> activeThreads = Collections.synchronizedSet(new HashSet<>());
    private final CrawlTimer crawlTimer = new CrawlTimer();
    private final List<PendingResourceLoad> pendingResourceLoads = new ArrayList<>();

    private SpiderManager(ExecutorService executor, ProgressListener progressListener, ApiManager apiManager, ResultsManager resultsManager, SystemInfo systemInfo) {
        mainExecutor = executor;
        workerExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("SpiderWorker"));

        this.progressListener = progressListener;
        // The window and the command line pass a spider event listener; a bare progress listener gets no spider events
        eventListener = progressListener instanceof SpiderEventListener listener ? listener : new NoOpSpiderListener();
        seoApi = apiManager;
        resultsStore = resultsManager;
        // Memory events come back through the main executor; onMemoryUsage requests the next
        // sample each time.
        memoryMonitor = new MemoryUsage(new AsyncListener(this, executor));
        // Watches the database path and reports through the main executor to report().
        diskMonitor = new DiskUsageMonitor(new DiskUsageHandler(executor, this), AppPaths.getDatabasePath());

        stateHandler = new SwitchableResultListener(this);
        dispatcher = new ExecutorResultListener(mainExecutor, stateHandler);
        // The memory monitor is not started here; only changeState starts or stops it.
        currentState = new NoDataIdleState(this);
        this.systemInfo = systemInfo;

        // On JVM shutdown the result storages are closed.
        ShutdownHookManager.INSTANCE.add(this::shutdown, "Spider");
    }

    /**
     * Both API listeners are wrapped so their callbacks run on the main executor with the spider's
     * other work. The caller gets only the async wrapper, never the manager.
     */
    public static SpiderControl create(ApiManager apiManager, ResultsManager resultsManager,
                                       ProgressListener progressListener, SystemInfo systemInfo, SpiderConfig spiderConfig) {
        PriorityExecutor executor = new PriorityExecutor("SpiderMain");
        final SpiderManager spiderManager = new SpiderManager(executor, progressListener, apiManager, resultsManager, systemInfo);
        apiManager.addListener(
                new ExecutorGaListener(new GaUrlSubmitter(spiderManager, spiderConfig, apiManager), executor));
        apiManager.addListener(new ExecutorGaListener(resultsManager, executor));
        return new AsyncSpiderControl(executor, spiderManager);
    }

    @Override
    public void onSpideredUrl(MemorySpiderUrl url, CrawlResult robotsResult, seo.spider.spider.CrawlResult pageResult) {
        this.getCurrentState().onSpideredUrl(url, robotsResult, pageResult);
    }

    @Override
    public void onUrlNotSpidered(MemorySpiderUrl spiderUrl, CrawlResult robotsResult) {
        this.getCurrentState().onUrlNotSpidered(spiderUrl, robotsResult);
    }

    @Override
    public void startCrawl(StartCrawlRequest crawlRequest) {
        // A new result handler pair is installed before the results store is reset, so results
        // from an earlier crawl's tasks arrive at the disabled old handler rather than the new
        // one.
        resetStateHandler();
        resultsStore.reset();
        resultsStore.getStorage(CrawlStorageType.CRAWL).setUrlList(crawlRequest.getSiteUrls());
        LOG.debug(() -> "Spider:start() " + crawlRequest.toShortString() + " in state" + this.getCurrentState().getName());
        // The state decides what starting means; the store is reset and given the site URL list
        // whatever the state.
        this.getCurrentState().startCrawl(crawlRequest);
    }

    @Override
    public void startCrawlAnalysis() {
        LOG.debug("Spider:startCrawlAnalysis()");
        this.getCurrentState().startCrawlAnalysis();
    }

    @Override
    public void handleUrlUpdate(CrawlAnalysisTask crawlAnalysisTask, CrawlProgressListener updateTask) {
        this.getCurrentState().handleUrlUpdate(crawlAnalysisTask, updateTask);
    }

    @Override
    public void stop() {
        this.getCurrentState().stop();
    }

    @Override
    public void resume() {
        LOG.debug(() -> "Spider:resume() in state " + this.getCurrentState().getName());
        this.getCurrentState().resume();
    }

    @Override
    public void clearCrawl() {
        resetStateHandler();
        LOG.debug(() -> "Spider:clear() in state " + this.getCurrentState().getName());
        this.getCurrentState().clear();
    }

    @Override
    public void respiderUrl(UrlSelectionData urls) {
        LOG.debug(() -> "Spider:respider() " + urls);
        this.getCurrentState().respiderUrl(urls);
    }

    @Override
    public void removeUrl(UrlSelectionData urls) {
        LOG.debug(() -> "Spider:remove() " + urls);
        this.getCurrentState().removeUrl(urls);
    }

    @Override
    public void pauseWithPriority() {
        LOG.debug(() -> "Spider:pause() in state" + this.getCurrentState().getName());
        // pauseWithPriority maps to the state's pause.
        this.getCurrentState().pause();
    }

    @Override
    public void writeStateToDisk(File outputFolder) {
        LOG.debug(() -> "Spider:writeStateToDisk() " + outputFolder);
        this.getCurrentState().writeStateToDisk(outputFolder);
    }

    @Override
    public void readStateFromDisk(File folder) {
        resetStateHandler();
        LOG.debug(() -> "Spider:readStateFromDisk() " + folder);
        this.getCurrentState().readStateFromDisk(folder);
    }

    @Override
    public void continueReadingFromDisk() {
        LOG.debug(() -> "Spider:continueReadingFromDisk()");
        this.getCurrentState().continueReadingFromDisk();
    }

    @Override
    public void cancelDiskOperation() {
        LOG.debug(() -> "Spider:cancelDiskOperation()");
        this.getCurrentState().cancelDiskOperation();
    }

    @Override
    public void readSerpData(SerpData data) {
        resetStateHandler();
        LOG.debug(() -> "Spider:readSERPData() " + data);
        this.getCurrentState().readSerpData(data);
    }

    @Override
    public void requestApiData() {
        LOG.debug("requestApiData");
        this.getCurrentState().requestApiData();
    }

    @Override
    public void sendPerformanceUpdate() {
        LOG.debug("Spider:sendPerformanceUpdate()");
        this.getCurrentState().sendPerformanceUpdate();
    }

    @Override
    public void changeState(SpiderState newState) {
        // The old state's exit must run before the field changes, so it stops its own timers and
        // monitors. enter runs last, so a new state that calls changeState from enter is already
        // current.
        LOG.info(() -> "Spider changing state from: " + currentState.getName() + " to: " + newState.getName());
        this.currentState.exit();
        this.currentState = newState;
        // Any other value trips the assert only when assertions are enabled; otherwise the monitor
        // is left as it was.
        if (newState.getMemoryMonitoring() == MemoryMonitoringStatus.ENABLED)
            memoryMonitor.start();
        else if (newState.getMemoryMonitoring() == MemoryMonitoringStatus.DISABLED)
            memoryMonitor.stop();
        else
            assert false : "Unexpected value for SpiderState::getMemoryMonitoring";
        this.currentState.enter();
    }

    @Override
    public ResultListener getResultListener() {
        // Returns the dispatcher current at call time; tasks built after a reset get the new one.
        return dispatcher;
    }

    @Override
    public ExecutorService getWorkerExecutor() {
        return workerExecutor;
    }

    @Override
    public ExecutorService getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public SpiderDelegate getSpiderDelegate() {
        return this;
    }

    @Override
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    @Override
    public Set<Thread> getActiveThreads() {
        return activeThreads;
    }

    @Override
    public List<BufferedUrlData> getBufferedSignals() {
        return bufferedSignals;
    }

    @Override
    public void decideResourceLoad(String url, ResourceLoadListener listener) {
        // Called from worker threads; the decision is moved onto the main executor so the state is
        // read there, and the answer arrives later through the listener.
        mainExecutor.execute(() -> this.getCurrentState().canLoadResource(url, listener));
    }

    @Override
    public void onMemoryUsage(MemoryUsageEvent event) {
        LOG.debug(() -> "receiveMemoryUsage(): " + event);
        this.getCurrentState().onMemoryUsage(event);
        // Re-arms sampling after each event, so memory sampling continues only while events keep
        // arriving.
        memoryMonitor.scheduleSample();
    }

    @Override
    public void report(DiskUsageEvent event) {
        LOG.debug(() -> "diskUsageUpdate(): " + event);
        this.getCurrentState().onDiskUsage(event);
    }

    @Override
    public DiskUsageMonitor getDiskMonitor() {
        return diskMonitor;
    }

    @Override
    public ProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public SpiderEventListener getListener() {
        return eventListener;
    }

    @Override
    public CrawlTimer getCrawlTimer() {
        return crawlTimer;
    }

    @Override
    public List<PendingResourceLoad> getPendingResourceLoads() {
        return pendingResourceLoads;
    }

    @Override
    public ResultsManager getResultsManager() {
        return resultsStore;
    }

    @Override
    public ApiManager getApiManager() {
        return seoApi;
    }

    @Override
    public void queueUrls(List<String> urls) {
        // Reads the field directly, the same as getCurrentState.
        currentState.queueUrls(urls);
    }

    @Override
    public void loadStateFiles(File crawlStateFolder, File storageFolder) {
        currentState.loadStateFiles(crawlStateFolder, storageFolder);
    }

    private void shutdown() {
        resultsStore.closeStorages();
    }

    private void resetStateHandler() {
        // The old handler is disabled before being replaced, then a new dispatcher over the same
        // main executor wraps the new handler.
        stateHandler.disable();
        stateHandler = new SwitchableResultListener(this);
        dispatcher = new ExecutorResultListener(mainExecutor, stateHandler);
    }

    private SpiderState getCurrentState() {
        return currentState;
    }
}
