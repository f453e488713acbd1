package uk.co.mivotor.seospider.api.pagespeed.state;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;

/**
 * The events the PageSpeed request controller passes to its current state.
 */
public interface PageSpeedState {

  String getName();

  /** True while requests are queued or outstanding. */
  boolean isBusy();

  void onRateLimitTimerExpired();

  void onResponseReceived(PageSpeedResponse response);

  void onUrlAdded();

  void onStartRequestingData();

  void onPause();

  void onResume();

  void onClear();

  void onQueueEmpty();
}
