/*
 * Forwards the progress, named-progress, message and status callbacks to another ProgressListener
 * by submitting each one to an Executor, so the thread and timing of delivery are left to that
 * executor. The crawl notifications, such as onPause and onCrawlComplete, are not overridden here.
 * They keep the interface's empty defaults and are never forwarded.
 */
package seo.spider.spider;

import java.util.concurrent.Executor;

import uk.co.mivotor.utils.utils.Progress;

public class ExecutorProgressListener implements ProgressListener
{
    private final ProgressListener delegate;
    private final Executor           executor;

    public ExecutorProgressListener(final ProgressListener delegate, final Executor executor)
    {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void onProgress(final Progress progress)
    {
        executor.execute(() -> delegate.onProgress(progress));
    }

    @Override
    public void onNamedProgress(final String progressName, final Progress progress)
    {
        executor.execute(() -> delegate.onNamedProgress(progressName, progress));
    }

    @Override
    public void onMessage(final String id, final String message)
    {
        executor.execute(() -> delegate.onMessage(id, message));
    }

    @Override
    public void onStatus(final String status)
    {
        executor.execute(() -> delegate.onStatus(status));
    }
}
