/*
 * Shared base for the request states: holds the context and display name and gives each event a
 * default, where timer, response, start, pause, resume and clear events log a warning while
 * url-added and queue-empty events are ignored, so subclasses override only the events they
 * accept.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;

abstract public class BaseState implements PageSpeedState {
  private final static Logger logger = LogManager.getLogger(BaseState.class);

  protected final StateContextApi context;
  private final String stateName;

  protected BaseState(String stateName, StateContextApi context) {
    this.stateName = stateName;
    this.context = context;
  }

  @Override
  public String getName() {
    return stateName;
  }

  @Override
  public void onRateLimitTimerExpired() {
    logger.warn("Invalid event: rateLimitTimerExpired in state: " + getName());
  }

  @Override
  public void onResponseReceived(PageSpeedResponse response) {
    logger.warn("Invalid event: responseReceived in state: " + getName());
  }

  @Override
  public void onUrlAdded() {}

  @Override
  public void onStartRequestingData() {
    logger.warn("Unexpected message startRequestingData in state " + stateName);
  }

  @Override
  public void onPause() {
    logger.warn("Unexpected message pauseRequestingData in state " + stateName);
  }

  @Override
  public void onResume() {
    logger.warn("Unexpected message resumeRequestingData in state " + stateName);
  }

  @Override
  public void onClear() {
    logger.warn("Unexpected message clear in state " + stateName);
  }

  @Override
  public void onQueueEmpty() {}

  /**
   * Takes the head of the shared queue, where retries and missed responses are pushed, so they go
   * out before newly added urls; ActiveState calls it only after finding the queue non-empty.
   */
  protected QueueItem nextRequest() {
    QueueItem crawledSpiderUrl = context.getQueue().poll();
    logger.debug(() -> "next request url: " + crawledSpiderUrl.getSpiderUrl().getEncodedUrl());
    return crawledSpiderUrl;
  }
}
