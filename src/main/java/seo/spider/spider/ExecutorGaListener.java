/*
 * Wraps another GoogleDataListener so that each results callback is submitted to an Executor
 * rather than called directly. Which thread then runs the delegate, and when, depends on the
 * executor supplied. The list is passed by reference, so a caller should not change it after the
 * call, because the delegate may read it later.
 */
package seo.spider.spider;

import java.util.List;
import java.util.concurrent.Executor;

import seo.spider.google.listener.GoogleDataListener;
import uk.co.mivotor.seospider.api.results.UrlMetrics;

public class ExecutorGaListener implements GoogleDataListener
{
    private final GoogleDataListener delegate;
    private final Executor executor;

    public ExecutorGaListener(final GoogleDataListener delegate, final Executor executor)
    {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void onAnalyticsResults(final List<UrlMetrics> urlData)
    {
        // Only the list reference is captured in the task; nothing is copied.
        executor.execute(() -> delegate.onAnalyticsResults(urlData));
    }

    @Override
    public void onSearchConsoleResults(final List<UrlMetrics> urlData)
    {
        executor.execute(() -> delegate.onSearchConsoleResults(urlData));
    }

    @Override
    public void onMozResults(final List<UrlMetrics> urlData)
    {
        executor.execute(() -> delegate.onMozResults(urlData));
    }

    @Override
    public void onAhrefsResults(final List<UrlMetrics> urlData)
    {
        executor.execute(() -> delegate.onAhrefsResults(urlData));
    }

    @Override
    public void onMajesticResults(final List<UrlMetrics> urlData)
    {
        executor.execute(() -> delegate.onMajesticResults(urlData));
    }

    @Override
    public void onPageSpeedResults(final List<UrlMetrics> urlData)
    {
        executor.execute(() -> delegate.onPageSpeedResults(urlData));
    }
}
