/*
 * Spider state that hands disk-writing work to an inner DiskWritingState, starting with
 * DiskWritingActiveState, and forwards every write callback to whichever inner state is current.
 * Inner states switch through changeState, which wraps each new state in DiskWritingLoggingState
 * before entering it. Low disk space, memory above the storage's critical limit and an explicit
 * cancelDiskOperation all reach the current inner state as cancel calls, each with its own reason.
 */
package seo.spider.spider;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.disk.DiskUsageEvent;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.seospider.save.WriteCallback;
import uk.co.mivotor.seospider.state.diskwriting.DiskWritingActiveState;
import uk.co.mivotor.seospider.state.diskwriting.DiskWritingLoggingState;
import uk.co.mivotor.seospider.state.diskwriting.DiskWritingState;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public class DiskWritingSpiderState extends SpiderState implements WriteCallback {

  private static final Logger logger = LogManager.getLogger(DiskWritingSpiderState.class);

  private DiskWritingState state;

  public DiskWritingSpiderState(final SpiderContext spider, final CrawlContext crawlContext,
      final File path) {

    super(spider, "SpiderWritingToDiskState", MemoryMonitoringStatus.ENABLED);

    this.state = new DiskWritingActiveState(this, spider, crawlContext, path);
  }

  @Override
  public void enter() {
    startDiskMonitorIfDatabase();
    state.enter();
  }

  @Override
  public void exit() {
    stopDiskMonitorIfDatabase();
  }

  public void changeState(final DiskWritingState state) {
    logger.info("Changing state from: " + this.state.getStateName() + " to: " + state.getStateName());

    // The wrapper replaces the current state before enter runs, so callbacks that arrive during
    // enter already go to the new state.
    this.state = new DiskWritingLoggingState(state);

    this.state.enter();
  }

  /**
   * Leaves disk writing by moving the parent spider to a paused or an idle crawl state for the
   * given crawl.
   */
  public void queueCrawl(final CrawlContext crawlContext, final boolean paused) {
    if (paused) {
      mParent.setState(new PausedState(mParent, crawlContext));
    } else {
      mParent.setState(new SpiderCrawlIdleState(mParent, crawlContext));
    }
  }

  @Override
  public void onDiskUsage(final DiskUsageEvent event) {
    if (isDiskSpaceLow(event)) {
      logger.info("Disk usage: {}. Less than {} left, sending high disk usage indication", event,
          DigitalStorageConversions.getDisplaySize(StorageThresholds.lowDiskThreshold));
      // Only the cancel reason differs from cancelDiskOperation; the inner state decides what
      // cancelling does.
      state.cancel(CancelReason.highDiskUsage(CancelReason.diskMessage()));
    }
  }

  @Override
  public void cancelDiskOperation() {
    state.cancel(CancelReason.CANCELLED);
  }

  @Override
  public void onMemoryUsage(final MemoryUsageEvent e) {
    if (mParent.getResultsManager().getStorageInstance().isAboveCriticalLimit(e)) {
      state.cancel(CancelReason.lowMemory(CancelReason.memoryMessage()));
    }
  }

  @Override
  public void onSuccess() {
    state.onSuccess();
  }

  @Override
  public void onCancelled() {
    state.onCancelled();
  }

  @Override
  public void onError(final Exception e) {
    state.onError(e);
  }

}
