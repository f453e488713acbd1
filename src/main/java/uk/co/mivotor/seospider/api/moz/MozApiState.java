/*
 * Events the Moz request states react to, plus a name for logging and whether work is in progress.
 */
package uk.co.mivotor.seospider.api.moz;

public interface MozApiState {
    String getStateName();

    boolean isBusy();

    void onRateLimitTimerExpired();

    void onResponseReceived(MozUrlMetricsList metrics);

    void onUrlAdded();

    void onStartRequestingData();

    void onPause();

    void onResume();

    void onCrawlQueueEmpty();

    void onClear();
}
