/*
 * Receives each finished Ahrefs request, updates the shared stats, passes rows or the failure
 * reason to the result sink and reports progress. Both callbacks move their work onto the executor
 * and end by calling the completion callback, which lets the scheduler start further tasks. Once
 * cancelled, both callbacks return at once.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.searchconsole.ResultSubscriber;

import uk.co.mivotor.seospider.api.ResultSink;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.Progress;

class AhrefsResultsListener implements ResultSubscriber<AhrefsResults>
{
	private static final Logger logger = LogManager.getLogger(AhrefsResultsListener.class);
	private final ResultSink progressSink;
	private final Executor executor;
	private final AhrefsRequestStats stats;
	private final Callback completionCallback;
	private boolean cancelled;

	public AhrefsResultsListener(final ResultSink pProgressListener, final AhrefsRequestStats pStats,
								final Callback pCompletionCallback, final Executor pExecutor)
	{
		progressSink = pProgressListener;
		executor = pExecutor;
		stats = pStats;
		completionCallback = pCompletionCallback;
	}

	/**
	 * Builds a replacement after a cancel; cancelled starts false again, while the sink, stats,
	 * callback and executor are shared.
	 */
	public AhrefsResultsListener(final AhrefsResultsListener pOther)
	{
		progressSink = pOther.progressSink;
		executor = pOther.executor;
		stats = pOther.stats;
		completionCallback = pOther.completionCallback;
	}

	public void cancel()
	{
		cancelled = true;
	}

	/**
	 * Called on successful completion of a request.
	 */
	@Override
	public void onSuccess(final AhrefsResults pResults)
	{
		if (cancelled) {
			return;
		}
		executor.execute(() -> {
			// Decrementing inProgress here comes before logProgress runs the completion callback,
			// so the freed slot is seen when more tasks are dispatched.
			stats.recordSuccess();
			logProgress(pResults.getRequester().getUrl(), "ahrefs request completed " + pResults);
			progressSink.onResult(buildRows(pResults));
		});
	}

	@Override
	public void onFailure(final AhrefsResults pResults, final String pReason)
	{
		if (cancelled) {
			return;
		}
		executor.execute(() -> {
			stats.recordFailure();
			logProgress(pResults.getRequester().getUrl(), "ahrefs request failed, reason " + pReason);
			// Failures send an empty row list together with the reason.
			progressSink.onResult(Collections.emptyList(), pReason);
		});
	}

	private List<UrlMetrics> buildRows(final AhrefsResults pResults)
	{
		// Rows are keyed by the level's canonical key, not the page URL, so a DOMAIN result lands
		// under "domain:" plus the domain.
		final String url = pResults.getRequester().getCanonicalUrl();
		return Arrays.asList(new UrlMetrics(url, pResults.getMetrics()));
	}

	private void logProgress(final String pUrl, final String pReason)
	{
		logger.debug(() -> pUrl + " " + pReason + stats);
		final float progress = stats.getProgress();
		progressSink.reportProgress(new Progress(progress, "Ahrefs"));
		logger.debug(() -> "Progress: " + progress);
		completionCallback.call();
	}
}
