/*
 * Operations the states call on their context: changing state, starting and stopping the
 * rate-limit timer, reaching the shared queue, sending and handling responses, and checking
 * completion, throttling and stop.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

import java.util.Deque;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;

public interface StateContextApi {
  void transitionTo(BaseState state);

  void startRateLimitTimer();

  void stopRateLimitTimer();

  Deque<QueueItem> getQueue();

  void sendRequest(QueueItem crawledSpiderUrl);

  void handleResponse(PageSpeedResponse response);

  void handleMissedResponse(PageSpeedResponse response);

  boolean isAllCompleted();

  boolean isNearLimit();

  boolean isStopRequested();
}
