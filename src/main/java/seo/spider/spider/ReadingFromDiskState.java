/*
 * Spider state that loads a crawl file through an inner state machine of disk reading sub states.
 * CrawlFiles.isProjectFile picks the first sub state, either DiskReadingUnzipState or
 * DiskReadingActiveState, and each sub state built here shares one ReadFromDiskData. Load
 * callbacks are passed to the current sub state through executeAsync, while memory or disk
 * pressure cancels it. On a successful load, onLoad rebuilds a CrawlContext from the loaded data
 * and moves the parent to PausedState or SpiderCrawlIdleState; finishRead instead discards the
 * results.
 */
package seo.spider.spider;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.robots.BrowserWrapper;
import seo.spider.robots.RobotsHandlerFactory;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.CrawlStorageType;

import uk.co.mivotor.disk.DiskUsageEvent;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.state.diskreading.DiskReadingActiveState;
import uk.co.mivotor.seospider.state.diskreading.DiskReadingState;
import uk.co.mivotor.seospider.state.diskreading.DiskReadingUnzipState;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.seospider.upgrade.CrawlLoadListener;
import uk.co.mivotor.seospider.upgrade.ProjectLoadListener;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.Progress;
import seo.spider.util.memory.MemoryUsageEvent;

/**
 * Responsible for reading file from disk.
 */
public class ReadingFromDiskState extends SpiderState implements CrawlLoadListener, ProjectLoadListener {

    private static final Logger logger = LogManager.getLogger(ReadingFromDiskState.class.getName());

    /**
     * Current sub state; changeState logs the switch, replaces it and enters the replacement.
     */
    private DiskReadingState state;
    /**
     * Final, so each sub state built here sees the same holder for the whole load.
     */
    final ReadFromDiskData readData;

    public ReadingFromDiskState(SpiderContext parent, File file) {
        super(parent, "SpiderReadingFromDiskState", MemoryMonitoringStatus.ENABLED);

        this.readData = new ReadFromDiskData(file);

        state = new DiskReadingUnzipState(this, parent, readData);
        // archived crawl files are unzipped first, anything else is read directly
        if (CrawlFiles.isProjectFile(readData.getFile())) {
            state = new DiskReadingUnzipState(this, parent, readData);
        } else {
            state = new DiskReadingActiveState(this, parent, readData);
        }
    }

    @Override
    public void enter() {
        logger
                .info(() -> "storageMode: " + mParent.getResultsManager().getStorageInstance().getStorageMode());

        // Disk monitoring starts before the sub state is entered, so a low disk reading can cancel
        // it from its first step.
        startDiskMonitorIfDatabase();
        state.enter();
    }


    @Override
    public void exit() {
        // Only the monitor is stopped; the sub state gets no call on exit.
        stopDiskMonitorIfDatabase();
    }


    public void changeState(DiskReadingState diskReadingState) {
        logger.info(() -> "Changing state from: " + state.getStateName() + " to: " + diskReadingState.getStateName());
        state = diskReadingState;
        state.enter();
    }


    public void onLoad(CrawlLoadData crawlLoadData) {

        // The loaded url list goes into the CRAWL storage before the context is built from the
        // same list.
        mParent.getResultsManager().getStorage(CrawlStorageType.CRAWL).setUrlList(crawlLoadData.getUrlList());

        // Results and performance monitor come from the loaded data, so the four-argument
        // CrawlContext constructor is used and no new monitor is made.
        CrawlContext crawlContext = buildContext(crawlLoadData.getUrlList(), crawlLoadData.getResults().getRunState(), crawlLoadData.getResults().getPerformanceMonitor());

        // The storage is opened with the new context and the file that was read.
        mParent.getResultsManager().getStorageInstance().open(crawlContext, readData.getFile());

        // A load flagged as paused reopens in PausedState; any other lands in SpiderCrawlIdleState
        // with the same context.
        if (crawlLoadData.isPaused()) {
            mParent.setState(new PausedState(mParent, crawlContext));
        } else {
            mParent.setState(new SpiderCrawlIdleState(mParent, crawlContext));
        }
    }


    public void finishRead() {
        // Discards whatever was loaded and returns to NoDataIdleState.
        mParent.getResultsManager().reset();
        mParent.setState(new NoDataIdleState(mParent));
    }

    @Override
    public void continueReadingFromDisk() {
        // Called directly on the sub state, not through executeAsync like the load callbacks
        // below.
        state.continueReading();
    }

    @Override
    public void cancelDiskOperation() {
        state.cancel(CancelReason.CANCELLED);
    }
    

    @Override
    public void onMemoryUsage(MemoryUsageEvent event) {
        // Cancels only when the storage rates this reading above its critical limit.
        if(mParent.getResultsManager().getStorageInstance().isAboveCriticalLimit(event)) {
            state.cancel(CancelReason.lowMemory(CancelReason.memoryMessage()));
        }
    }

    @Override
    public void onDiskUsage(DiskUsageEvent event) {
        if (isDiskSpaceLow(event)) {
            logger.info(() -> "Disk usage: " + event + ". Less than " + DigitalStorageConversions.getDisplaySize(StorageThresholds.lowDiskThreshold) + " left, sending high disk usage indication");
            state.cancel(CancelReason.highDiskUsage(CancelReason.diskMessage()));
        }
    }

    @Override
    public void onFileSelected(File file) {
        // Each load callback goes through executeAsync instead of calling the sub state directly.
        executeAsync(() -> state.onFileSelected(file));
    }


    @Override
    public void onFinished() {
        executeAsync(state::onFinished);
    }

    @Override
    public void onAborted() {
        executeAsync(state::onAborted);
    }

    @Override
    public void onProgressUpdate(Progress progressData) {
        executeAsync(() -> state.onProgressUpdate(progressData));
    }

    @Override
    public void onLoaded(CrawlLoadData crawlLoadData) {
        executeAsync(() -> state.onLoaded(crawlLoadData));
    }

    @Override
    public void onError(LoadFailureData loadFailure) {
        executeAsync(() -> state.onError(loadFailure));
    }

    @Override
    public void onCancelled() {
        executeAsync(state::onCancelled);
    }

    @Override
    public void onStart(CrawlFilePreamble crawlFilePreamble) {
        executeAsync(() -> state.onStart(crawlFilePreamble));
    }

    @Override
    public void onProgress(Progress diskProgressData) {
        executeAsync(() -> state.onProgress(diskProgressData));
    }

    /**
     * Builds the request from the config held by the results manager, using that config's mode,
     * the results manager and the loaded urls; the BrowserWrapper is created from the same config
     * and the request's HSTS context.
     */
    private CrawlContext buildContext(List<UrlListItem> inputUrls, SpiderResults results, SpiderPerformanceMonitor monitor) {
        SpiderConfig spiderConfig = mParent.getResultsManager().getConfig();

        StartCrawlRequest startCrawlRequest = new StartCrawlRequest(
                spiderConfig.getMode(),
                spiderConfig,
                mParent.getResultsManager(),
                inputUrls
        );

        BrowserWrapper browser = RobotsHandlerFactory.createRobotsHandler(spiderConfig, startCrawlRequest.getHstsContext());

        return new CrawlContext(
                startCrawlRequest,
                browser,
                results,
                monitor
        );
    }
}
