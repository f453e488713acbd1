/*
 * Spider state that compares two crawl files through an inner state machine of diffgen sub states,
 * beginning with a DiffGenActiveState built for both files. Entering calls
 * startDiskMonitorIfDatabase and starts the current sub state; exiting stops that monitor.
 * Success, failure, cancel and progress callbacks are passed to the current sub state through
 * executeAsync, and memory or disk pressure cancels it with a matching reason. The sub states
 * receive this object; changeState moves the inner machine on, while startCrawl and finishCrawl
 * move the parent to a new outer state.
 */
package seo.spider.spider;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.CrawlStorageType;
import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.disk.DiskUsageEvent;
import uk.co.mivotor.seospider.state.diffgen.DiffGenActiveState;
import uk.co.mivotor.seospider.state.diffgen.DiffGenCallback;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.Progress;

public class DiffGenState extends SpiderState implements DiffGenCallback, SpiderStateMachine {
    private static final Logger logger = LogManager.getLogger(DiffGenState.class.getName());
    /**
     * Fully qualified because its simple name is the same as this class; it holds the current sub
     * state and is replaced by changeState.
     */
    private uk.co.mivotor.seospider.state.diffgen.DiffGenState state;

    public DiffGenState(SpiderContext parent, File oldFile, File newFile) {
        super(parent, "SpiderDiffGenState", MemoryMonitoringStatus.ENABLED);
        state = new DiffGenActiveState(this, parent, oldFile, newFile);
    }

    @Override
    public void enter() {
        startDiskMonitorIfDatabase();
        state.start();
    }

    @Override
    public void exit() {
        stopDiskMonitorIfDatabase();
    }

    @Override
    public void cancelDiskOperation() {
        state.cancel(CancelReason.CANCELLED);
    }

    @Override
    public void onMemoryUsage(MemoryUsageEvent event) {
        // Cancels only when the results storage judges this reading above its critical limit;
        // lower readings are ignored.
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
    public void onSuccess() {
        executeAsync(state::onSuccess);
    }

    @Override
    public void onFailed(LoadFailureData failure) {
        executeAsync(() -> state.onFailed(failure));
    }

    @Override
    public void onCancelled() {
        executeAsync(state::onCancelled);
    }

    @Override
    public void onProgress(Progress progress) {
        executeAsync(() -> state.onProgress(progress));
    }

    /**
     * Logs the transition, swaps in the new sub state and starts it; the old sub state gets no
     * further call from here.
     */
    public void changeState(uk.co.mivotor.seospider.state.diffgen.DiffGenState diffGenStage) {
        logger.info(() -> "Changing state from: " + state.getStateName() + " to: " + diffGenStage.getStateName());
        state = diffGenStage;
        state.start();
    }

    /**
     * Reports the crawl key of the CRAWL storage as a status, then moves to
     * SpiderCrawlDiffIdleState without resetting the results, unlike finishCrawl.
     */
    public void startCrawl() {
        String key = mParent.getResultsManager().getStorage(CrawlStorageType.CRAWL).getCrawlKey();
        mParent.getListener().onStatus(key);
        mParent.setState(new SpiderCrawlDiffIdleState(mParent));
    }

    /**
     * Discards the results and returns to NoDataIdleState.
     */
    public void finishCrawl() {
        mParent.getResultsManager().reset();
        mParent.setState(new NoDataIdleState(mParent));
    }
}
