package uk.co.mivotor.seospider.api.ahrefs;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

public abstract class AbstractMetricsRequester implements MetricsRequester
{
	private static final Logger logger = LogManager.getLogger(AbstractMetricsRequester.class);
	private final String mName;
	protected final AhrefsRequestScheduler mScheduler;
	private AhrefsRequestTask mAhrefsRequestTask;
	protected String mRequestUrl;
	private final int priority;

	protected AbstractMetricsRequester(final String pName, final int pPriority,
			final AhrefsRequestScheduler pScheduler)
	{
		this.mName = pName;
		this.priority = pPriority;
		this.mScheduler = pScheduler;
	}

	@Override
	public void start(final AhrefsRequestTask pTask)
	{
		this.mAhrefsRequestTask = pTask;

		mRequestUrl = mAhrefsRequestTask.getRequestUrl();

		sendRequest(mAhrefsRequestTask.getService());
	}

	@Override
	public String getName()
	{
		return mName;
	}

	/**
	 *
	 * @return canonical url for which the request has been made.
	 */
	@Override
	public String getCanonicalUrl()
	{
		return mAhrefsRequestTask.getCanonicalUrl();
	}

	/**
	 *
	 * @return encoded url string.
	 */
	@Override
	public String getUrl()
	{
		return mAhrefsRequestTask.getEncodedUrl();
	}

	public AhrefsRequestLevel getRequestLevel()
	{
		return mAhrefsRequestTask.getRequestLevel();
	}

	@Override
	public int getPriority()
	{
		return priority;
	}

	/**
	 * Send a request using the provided service. Implementations should call
	 * the appropriate service method and register this class as the callback.
	 *
	 * @param pService The ahrefs service instance
	 */
	protected abstract void sendRequest(AhrefsService pService);

	/**
	 * Handle the typed response from the API and populate the metric record.
	 *
	 * @param pResponse The API response object
	 * @param pRecord The metrics record to populate
	 */
	protected abstract void handleResponse(ApiErrorHolder pResponse, AhrefsMetricsRecord pRecord);

	/**
	 * Called by service callbacks. Dispatches processing to the executor thread.
	 *
	 * @param pResponse The API response
	 */
	protected void onResponse(final ApiErrorHolder pResponse)
	{
		mScheduler.getExecutor().execute(() -> processResponse(pResponse));
	}

	/**
	 * Process the API response on the executor thread.
	 *
	 * @param pResponse The API response
	 */
	private void processResponse(final ApiErrorHolder pResponse)
	{
		if (!mScheduler.isPaused()) {
			if (pResponse.isOK()) {
				final AhrefsMetricsRecord record = new AhrefsMetricsRecord(mAhrefsRequestTask.getStorage());

				handleResponse(pResponse, record);

				final AhrefsResults results = new AhrefsResults(this, record);
				mAhrefsRequestTask.getListener().onSuccess(results);
			} else {
				final AhrefsResults results = new AhrefsResults(this, new AhrefsMetricsRecord(mAhrefsRequestTask.getStorage()));
				mAhrefsRequestTask.getListener().onFailure(results, pResponse.getErrorMessage());
			}
		}
		else
		{
			logger.debug(() -> "Skipped ahrefs response");
			mScheduler.getPendingTasks().push(mAhrefsRequestTask);
			mScheduler.getStats().decrementInProgress();
		}
	}

	@Override
	public String toString()
	{
		return "AbstractMetricsRequester [mName='" + mName + "', mRequestUrl='" + mRequestUrl
			+ "', mAhrefsRequestTask=" + mAhrefsRequestTask + "]";
	}

}
