/*
 * Counts queued, requested and answered URLs along with successful and failed requests. After each
 * queue, success or failure it pushes a progress fraction to the observer. Progress is responded
 * over queued, so 25 responses out of 100 queued reports 0.25. reset zeroes every counter without
 * reporting.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.api.MajesticApiRequestObserver;
import uk.co.mivotor.utils.utils.Progress;

public class RequestStats {
    private final Supplier<MajesticApiRequestObserver> progressSupplier;
    private int urlsQueued;
    private int urlsRequested;
    private int urlsResponded;
    private int successfulRequests;
    private int failedRequests;

    public RequestStats(Supplier<MajesticApiRequestObserver> progressSupplier) {
        this.progressSupplier = progressSupplier;
    }

    public void onUrlQueued() {
        urlsQueued++;
        reportProgress();
    }

    public void onUrlsRequested(int batchSize) {
        urlsRequested += batchSize;
    }

    /**
     * Reverses onUrlsRequested for a batch, so pass the same size that was added.
     */
    public void cancelRequested(int batchSize) {
        urlsRequested -= batchSize;
    }

    public void onRequestSucceeded(int rowCount) {
        successfulRequests++;
        urlsResponded += rowCount;
        reportProgress();
    }

    public void onRequestFailed() {
        failedRequests++;
        // A failure counts the requested URLs not yet answered as responded, so progress
        // still moves forward after a failed request.
        urlsResponded += urlsRequested - urlsResponded;
        reportProgress();
    }

    public void reset() {
        urlsQueued = 0;
        urlsRequested = 0;
        urlsResponded = 0;
        successfulRequests = 0;
        failedRequests = 0;
    }

    public int getSuccessfulRequests() {
        return successfulRequests;
    }

    public int getFailedRequests() {
        return failedRequests;
    }

    public int getUrlsRequested() {
        return urlsRequested;
    }

    @Override
    public String toString() {
        return "MozRequestStats [mUrlsQueued=" + urlsQueued + ", mUrlsRequested=" + urlsRequested + ", mUrlsResponded="
                + urlsResponded + ", mSuccessfulRequests=" + successfulRequests + ", mFailedRequests=" + failedRequests
                + "]";
    }

    private float computeProgress() {
        float progressVal = 0f;
        // With zero responses the result is 0 and no division happens, which also avoids 0/0 right
        // after a reset.
        if (urlsResponded != 0) {
            progressVal = (float) urlsResponded / urlsQueued;
        }
        return progressVal;
    }

    private void reportProgress() {
        // The observer is fetched from the supplier on every report, so a replaced observer
        // receives all later progress.
        progressSupplier.get().reportProgress(new Progress(computeProgress(), "Mozscape"));
    }
}
