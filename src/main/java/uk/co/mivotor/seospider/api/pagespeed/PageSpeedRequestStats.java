/*
 * Counts PageSpeed URLs through their queued, requested and responded stages, with success and
 * failure totals, and reports progress as the responded count divided by the queued count. Each
 * change to the queued or responded counts pushes a new Progress to the listener returned by the
 * supplier; onUrlRequested, unrequestUrl and reset change counts without reporting. The counters
 * are plain ints with no synchronization, and the rollback and unqueue methods floor them at zero.
 */
package uk.co.mivotor.seospider.api.pagespeed;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.api.ResultSink;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Tracks how many pages were requested and their statuses.
 *
 */
public class PageSpeedRequestStats {
    private int urlsQueued;
    private int urlsRequested;
    private int urlsResponded;
    private int successfulRequests;
    private int failedRequests;

    private final Supplier<ResultSink> progressListenerSupplier;

    /**
     * The supplier is called on every notification, so a listener set after construction is used,
     * but it must be non-null by the first count change.
     */
    PageSpeedRequestStats(Supplier<ResultSink> progressListenerSupplier) {
        this.progressListenerSupplier = progressListenerSupplier;
    }

    public void onUrlQueued() {
        urlsQueued++;
        notifyProgress();
    }

    public void unqueueUrl() {
        urlsQueued = Math.max(0, urlsQueued-1);
        notifyProgress();
    }

    public void onUrlRequested() {
        urlsRequested++;
    }

    public void onSuccessfulResponse() {
        successfulRequests++;
        urlsResponded++;
        notifyProgress();
    }

    public void rollbackSuccess() {
        successfulRequests = Math.max(0, successfulRequests-1);
        urlsQueued = Math.max(0, urlsQueued-1);
        urlsRequested = Math.max(0, urlsRequested-1);
        urlsResponded = Math.max(0, urlsResponded-1);
        notifyProgress();
    }

    public void onFailedResponse() {
        urlsResponded++;
        // A failed response raises both counts; 2 of 4 becomes 3 of 5, giving a progress of 0.6.
        urlsQueued++;
        notifyProgress();
    }

    public void onFailedRequest() {
        failedRequests++;
        urlsResponded++;
        notifyProgress();
    }

    public void rollbackFailure() {
        failedRequests = Math.max(0, failedRequests-1);
        urlsQueued = Math.max(0, urlsQueued-1);
        urlsRequested = Math.max(0, urlsRequested-1);
        urlsResponded = Math.max(0, urlsResponded-1);
        notifyProgress();
    }

    public void unrequestUrl() {
        urlsRequested--;
    }

    /**
     * Nothing is reported here, so the listener keeps the last progress until the next count
     * change.
     */
    public void reset() {
        urlsQueued = 0;
        urlsRequested = 0;
        urlsResponded = 0;
        successfulRequests = 0;
        failedRequests = 0;
    }

    public int getUrlsQueued() {
        return urlsQueued;
    }

    public int getUrlsRequested() {
        return urlsRequested;
    }

    public int getUrlsResponded() {
        return urlsResponded;
    }

    @Override
    public String toString() {
        return "PageSpeedRequestStats [mUrlsQueued=" + urlsQueued + ", mUrlsRequested=" + urlsRequested
                + ", mUrlsResponded=" + urlsResponded + ", mSuccessfulRequests=" + successfulRequests
                + ", mFailedRequests=" + failedRequests + "]";
    }

    private float getProgress() {
        float progress = 0F;
        // Guards the division: with nothing queued, progress is 0 rather than NaN.
        if (urlsQueued != 0) {
            progress = (float) urlsResponded / (float) urlsQueued;
        }

        return progress;
    }

    private void notifyProgress() {
        progressListenerSupplier.get().reportProgress(
                new Progress(getProgress(), PageSpeedService.SERVICE_NAME));
    }
}
