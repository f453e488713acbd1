/*
 * Turns crawled pages into Ahrefs request tasks and releases them with at most five in flight.
 * requestForUrl queues one task per configured metrics item whose level key is unseen, then
 * dispatchPending runs tasks from the head of the queue; each finished response reaches the
 * results listener, whose completion callback is dispatchPending again, so every completion pulls
 * the next task. loadMetricsItems and setResultSink must both run before the first requestForUrl,
 * as queueing reads metricsItems and hands resultsListener to each task. Pausing stops dispatch,
 * and responses arriving while paused are pushed back onto the queue.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.AhrefsMetricUtils;
import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.api.ResultSink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * Schedules and limits the number of Ahrefs requests sent to the service.
 *
 */
public class AhrefsRequestScheduler
{
	private static final Logger logger = LogManager.getLogger(AhrefsRequestScheduler.class);
	private static final int MAX_CONCURRENT_REQUESTS = 5;
	private final SpiderConfig config;
	private final AhrefsService ahrefsService;
	private final Deque<AhrefsRequestTask> pendingTasks = new LinkedList<>();
	private final AhrefsRequestStats stats;
	private final AhrefsSeenUrls seenUrls;
	private final Executor executor;
	private final Supplier<StorageContext> storageSupplier;
	private AhrefsResultsListener resultsListener;
	private List<AhrefsMetricsItem> metricsItems;
	private boolean paused = false;

	public AhrefsRequestScheduler(final SpiderConfig config, final AhrefsService pService,
								  final Executor pExecutor, final Supplier<StorageContext> pStorageSupplier)
	{
		this.config = config;
		ahrefsService = pService;
		stats = new AhrefsRequestStats(pendingTasks);
		seenUrls = new AhrefsSeenUrls();
		executor = pExecutor;
		storageSupplier = pStorageSupplier;
	}

	public void setResultSink(final ResultSink pResultSink)
	{
		resultsListener = new AhrefsResultsListener(pResultSink, stats, this::dispatchPending, executor);
	}

	/**
	 * Setup requests for this URL (one request per level).
	 *
	 * @param pPage the crawled page
	 */
	public void requestForUrl(final UrlRecord pPage)
	{
		queueRequests(pPage);
		dispatchPending();
	}

	/**
	 * Reset everything
	 */
	public void reset()
	{
		paused = false;
		stats.reset();
		seenUrls.clear();
	}

	public void pause()
	{
		paused = true;
	}

	public void resume()
	{
		paused = false;
		dispatchPending();
	}

	/**
	 * Cancels the old listener so results still in flight, whose tasks hold that listener, are
	 * dropped, then installs an uncancelled copy with the same sink, stats, callback and executor
	 * for new tasks.
	 */
	public void cancelPending()
	{
		pendingTasks.clear();
		stats.reset();
		seenUrls.clear();

		final AhrefsResultsListener oldListener = resultsListener;
		resultsListener.cancel();
		resultsListener = new AhrefsResultsListener(oldListener);
	}

	public void loadMetricsItems()
	{
		metricsItems = AhrefsMetricUtils.sortedUnique(config.getAhrefsConfig().getMetrics());
		logger.debug(() -> "uniqueItems " + metricsItems);
	}

	public AhrefsRequestStats getStats()
	{
		return stats;
	}

	Executor getExecutor()
	{
		return executor;
	}

	public boolean hasPending()
	{
		// True while any task is queued or counted as in progress.
		return stats.getInProgress() > 0 || !pendingTasks.isEmpty();
	}

	public Deque<AhrefsRequestTask> getPendingTasks()
	{
		return pendingTasks;
	}

	public boolean isPaused()
	{
		return paused;
	}

	/**
	 * Queue one request per metrics item whose level has not yet been
	 * requested for this URL, then mark the URL as seen for all levels.
	 */
	private void queueRequests(final UrlRecord pPage)
	{
		final String encoded = pPage.getEncodedUrl();
		for (AhrefsMetricsItem item : metricsItems)
		{
			AhrefsRequestLevel level = item.getRequestLevel();
			// Items are checked separately and marked only after the loop, so items sharing a
			// level each get a task for this URL; a later page with the same level key, such as a
			// second page on one domain at DOMAIN level, gets none.
			if (!seenUrls.wasRequested(encoded, level))
			{
				final AhrefsRequestTask task = new AhrefsRequestTask(item.getRequesterType().createRequester(this), ahrefsService, encoded, level, resultsListener, stats, storageSupplier.get());
				pendingTasks.add(task);
				stats.incrementRequired();
			} else
			{
				logger.debug(() -> "url " + encoded + " already requested for level " + item.getRequestLevel() + ", requester " + item.getRequesterType());
			}
		}

		markSeen(encoded);
	}

	private void markSeen(final String pEncoded)
	{
		for (AhrefsMetricsItem item : metricsItems) {
			AhrefsRequestLevel level = item.getRequestLevel();
			seenUrls.markRequested(pEncoded, level);
		}
	}

	/**
	 * Pull pending tasks and execute while concurrency limit allows.
	 */
	private void dispatchPending()
	{
		// Each execute raises inProgress through recordRequest, so with 3 in progress and 10
		// queued the loop starts 2 tasks and leaves 8; requeued tasks sit at the head and run
		// first.
		while (!pendingTasks.isEmpty() && stats.getInProgress() < MAX_CONCURRENT_REQUESTS && !paused) {
			final AhrefsRequestTask task = pendingTasks.poll();
			task.execute();
		}
		logger.debug(() -> stats);
	}
}
