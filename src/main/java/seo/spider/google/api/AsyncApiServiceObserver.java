/*
 * Wraps another observer so that every callback is queued on one background thread and the caller
 * returns at once. Because the executor has a single thread, callbacks reach the delegate one at a
 * time, in the order they were submitted, and never on the calling thread.
 */
package seo.spider.google.api;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Passes on ApiServiceObserver messages on a background (and single) thread to the delegate.
 */
public class AsyncApiServiceObserver implements ApiServiceObserver {
    
    private final ApiServiceObserver delegate;
    
    private final ExecutorService executor;
    
    public AsyncApiServiceObserver(final ApiServiceObserver delegate) {
        this.delegate = delegate;
        // A single-thread executor keeps updates ordered, so a progress update or item event
        // submitted earlier is always delivered before a later one.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ApiServiceProgressObserverThreadAdapter"));
    }
    
    @Override public void updateProgress(final String name, final Progress progress) {
        executor.execute(() -> delegate.updateProgress(name, progress));
    }
    
    @Override public void updateMessage(final String name, final String message) {
        executor.execute(() -> delegate.updateMessage(name, message));
    }

    @Override public void onAnalyticsRows(final List<UrlMetrics> rows) {
        // The list is handed over as is, so the caller should not change it after the call,
        // because the delegate reads it later on the background thread.
        executor.execute(() -> delegate.onAnalyticsRows(rows));
    }

    @Override public void onSearchConsoleRows(final List<UrlMetrics> rows) {
        executor.execute(() -> delegate.onSearchConsoleRows(rows));
    }

    @Override public void onMozRows(final List<UrlMetrics> rows) {
        executor.execute(() -> delegate.onMozRows(rows));
    }
    
    @Override public void onAhrefsRows(final List<UrlMetrics> rows) {
        executor.execute(() -> delegate.onAhrefsRows(rows));
    }
    @Override public void onMajesticRows(final List<UrlMetrics> rows) {
        executor.execute(() -> delegate.onMajesticRows(rows));
    }
    @Override public void onPageSpeedRows(final List<UrlMetrics> rows) {
        executor.execute(() -> delegate.onPageSpeedRows(rows));
    }
}
