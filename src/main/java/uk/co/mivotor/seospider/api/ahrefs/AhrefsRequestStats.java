/*
 * Counts Ahrefs requests required, sent, succeeded, failed and in flight, plus the API rows
 * charged; the scheduler reads inProgress to cap dispatch and the listener reads getProgress for
 * reporting.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Queue;

/**
 * Maintains request statistics to be used for implementing progress reporting
 * and logging.
 *
 * It is used by multiple threads, so reads could be stale.
 *
 */
public class AhrefsRequestStats
{
	/**
	 * Held only so toString can report the pending queue size.
	 */
	private final Queue<AhrefsRequestTask> queue;
	private int totalRequests;
	private int successfulRequests;
	private int failedRequests;
	/**
	 * Volatile because dispatchPending reads it to decide whether another task may start.
	 */
	private volatile int inProgress;
	private int totalRequestsRequired;
	private int apiRowsUsed;

	public AhrefsRequestStats(final Queue<AhrefsRequestTask> pPendingTasks)
	{
		queue = pPendingTasks;
	}

	public void incrementRequired()
	{
		totalRequestsRequired++;
	}

	public void recordRequest(int pRequestCost)
	{
		totalRequests++;
		apiRowsUsed += pRequestCost;
		inProgress++;
	}

	public void recordSuccess()
	{
		successfulRequests++;
		inProgress--;
	}

	public void recordFailure()
	{
		failedRequests++;
		inProgress--;
	}

	/**
	 * Used when a response is discarded while paused and its task requeued, so it counts as
	 * neither success nor failure.
	 */
	public void decrementInProgress()
	{
		inProgress--;
	}

	public void reset()
	{
		totalRequests = 0;
		successfulRequests = 0;
		failedRequests = 0;
		inProgress = 0;
		totalRequestsRequired = 0;

		apiRowsUsed = 0;
	}

	public int getInProgress()
	{
		return inProgress;
	}

	public int getSuccessfulRequests()
	{
		return successfulRequests;
	}

	public int getFailedRequests()
	{
		return failedRequests;
	}

	public int getApiRowsUsed()
	{
		return apiRowsUsed;
	}

	public float getProgress()
	{
		float progress = 0;
		if (totalRequests != 0) {
			// Finished over required: 8 done of 20 required gives 0.4; before any request is
			// recorded it stays 0.
			progress = (float) (successfulRequests + failedRequests) / totalRequestsRequired;
		}
		return progress;
	}

	@Override
	public String toString()
	{
		return "AhrefsRequestStats [mTotalRequests=" + totalRequests + ", mSuccessfulRequests=" + successfulRequests + ", mFailedRequests=" + failedRequests + ", mNumInProgress=" + inProgress
				+ ", mTotalRequestsRequired=" + totalRequestsRequired + ", queueSize="
				+ queue.size() + ", mApiRowsUsed=" + apiRowsUsed + "]";
	}
}
