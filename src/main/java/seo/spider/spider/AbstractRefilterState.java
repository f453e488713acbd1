/*
 * Runs a refilter as a series of loops over a ProgressableTask, one loop per step, then moves the
 * parent spider to the state that toCrawlIdle supplies. enter calls the startRefilter and
 * prepareRefilter hooks and runs the first step on the calling thread; each later step is queued
 * on the parent's executor. stopSpidering only sets a flag that the next step reads, so a stop
 * lands between loops and ends through onStopped instead of onFinished.
 */
package seo.spider.spider;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.progress.ProgressableTask;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

import seo.spider.results.ResultsManager;

abstract class AbstractRefilterState extends SpiderState {

    private static final Logger logger = LogManager.getLogger(AbstractRefilterState.class);

    private final ResultsManager results;
    private final Supplier<SpiderState> toCrawlIdle;
    private final ProgressableTask result;
    /**
     * Read once from the task when this state is built, so later changes to the task's loop count
     * are not seen.
     */
    private final int loops;
    private final RateLimitedMessageForwarder<Progress> progress;

    private boolean cancelled = false;
    private int currentLoop = 0;

    AbstractRefilterState(final ProgressableTask result,
        final SpiderContext spider,
        final Supplier<SpiderState> toCrawlIdle) {
        super(spider, result.getName() + "_refilter_state", MemoryMonitoringStatus.ENABLED);
        this.results = this.mParent.getResultsManager();
        this.toCrawlIdle = toCrawlIdle;
        this.result = result;
        this.loops = this.result.getLoopCount();
        this.progress = new RateLimitedMessageForwarder<>(this::onProgress, 500);
    }

    abstract void prepareRefilter();

    abstract void onStopped();

    abstract void onFinished();

    abstract void startRefilter();

    abstract void onProgress(final Progress progress);

    @Override
    public void enter() {
        startRefilter();
        prepareRefilter();
        runStep();
    }

    /**
     * Each call does at most one loop. With loops = 3, the first call reaches 1 and queues the
     * next, the second reaches 2 and queues again, and the third reaches 3 and finishes, so a stop
     * can only cut in before the second or third call.
     */
    private void runStep() {
        if (cancelled) {
            logger.info(String.format("%s Stopped. %d of %d loops complete", result.getName(),
                currentLoop, loops));
            result.cancel();
            finishStopped();
        } else if (loops == 0) {
            // Don't need to refilter
            reportProgress(0);
            finishCompleted();
        } else {
            advanceLoop();
            if (currentLoop == loops) {
                finishCompleted();
            } else {
                scheduleNext();
            }
        }
    }

    private void scheduleNext() {
        mParent.getExecutor().execute(this::runStep);
    }

    private void advanceLoop() {
        if (currentLoop < loops) {
            result.advance();
            currentLoop++;
            reportProgress(currentLoop);
        }
    }

    /**
     * Last percentage written to the log; starting at -1 means the first multiple of ten reached
     * is always logged.
     */
    private int mIndexPercent = -1;

    private void reportProgress(final int completedLoops) {
        // With loops = 3, completed loops 1, 2 and 3 give 33, 66 and 100 percent, so only 100 is
        // logged; loops = 0 counts as fully done.
        final float percentage = (loops > 0) ? (float) completedLoops / (float) loops : 1f;
        int currentIndexPercent = (int) (percentage * 100);

        if (currentIndexPercent != mIndexPercent && currentIndexPercent % 10 == 0) {
            mIndexPercent = currentIndexPercent;
            logger.info(String.format("%s progress: %d%%", result.getName(), currentIndexPercent));
        }

        progress.forward(() -> new Progress(percentage, ""));
    }

    private void finishStopped() {
        // Flushing first lets progress held back by the rate limit reach onProgress before the
        // hook and the state change.
        progress.flush();
        onStopped();
        mParent.setState(toCrawlIdle.get());
    }

    private void finishCompleted() {
        progress.flush();
        onFinished();
        mParent.setState(toCrawlIdle.get());
    }

    @Override
    public void stopSpidering() {
        cancelled = true;
    }

}
