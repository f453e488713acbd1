package uk.co.mivotor.seospider.api.pagespeed.state;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.api.ApiRequestStatus;
import uk.co.mivotor.seospider.api.ResultSink;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedRequestQueue;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedRequestStats;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class PageSpeedController {

  final static Logger logger = LogManager.getLogger(PageSpeedController.class);

  final Deque<QueueItem> queue = new LinkedList<>();
  final Map<String, QueueItem> outstanding = new HashMap<>();
  final Supplier<ResultSink> sinkSupplier;
  final SpiderConfig config;
  final PageSpeedRequestStats requestStats;
  final PageSpeedRequestQueue client;
  final Supplier<StorageContext> storageSupplier;
  final Executor executor;
  PageSpeedState state;
  boolean stopRequested = false;

  public PageSpeedController(Supplier<ResultSink> sinkSupplier,
      SpiderConfig config,
      Supplier<StorageContext> storageSupplier,
      PageSpeedRequestQueue client,
      PageSpeedRequestStats requestStats,
      Executor executor) {
    this.sinkSupplier = sinkSupplier;
    this.config = config;
    this.requestStats = requestStats;
    this.client = client;
    this.storageSupplier = storageSupplier;
    this.executor = executor;
    this.state = new StateMachine(new InactiveState(new StateContext(this)));
  }

  /**
   * Adds a request for the given url to the queue and notifies the current state.
   */
  public void enqueue(UrlRecord spiderUrl) {
    queue.add(new QueueItem(spiderUrl));
    requestStats.onUrlQueued();
    state.onUrlAdded();
  }

  public void onRequestComplete(UrlRecord spiderUrl, ApiRequestStatus status) {
    if (queue.removeIf(crawledSpiderUrl -> crawledSpiderUrl.getSpiderUrl().equals(spiderUrl))) {
      // Still queued: just update stats
      requestStats.unqueueUrl();
    } else if (outstanding.remove(spiderUrl.getEncodedUrl()) != null) {
      // Request outstanding: just update stats
      requestStats.unqueueUrl();
    } else {
      // Already handled: roll back the recorded outcome
      if (status == ApiRequestStatus.SUCCESS) {
        requestStats.rollbackSuccess();
      } else {
        requestStats.rollbackFailure();
      }
    }
  }

  public void onQueueEmpty() {
    state.onQueueEmpty();
  }

  /**
   * Clears the queue and outstanding requests, resets the stats and notifies the current state.
   */
  public void clear() {
    reset();
    state.onClear();
  }

  public boolean isBusy() {
    return state.isBusy();
  }

  /**
   * Resets and asks the current state to start requesting; only {@link InactiveState} moves on to
   * {@link ActiveIdleState}.
   */
  public void startRequesting() {
    reset();
    state.onStartRequestingData();
  }

  public void pause() {
    state.onPause();
  }

  public void resume() {
    state.onResume();
  }

  /**
   * Marks that a stop was requested, so the active state goes inactive once all responses are in.
   */
  public void markStopRequested() {
    stopRequested = true;
  }


  private void reset() {
    client.incrementGeneration();

    requestStats.reset();
    queue.clear();
    outstanding.clear();
    stopRequested = false;
  }

}
