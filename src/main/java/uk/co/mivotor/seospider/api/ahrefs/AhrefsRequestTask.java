/*
 * Carries everything one Ahrefs request needs: requester, service, page URL, level, listener,
 * stats and storage. execute hands the task to the requester, which reads getRequestUrl and
 * getService to send the call, and the response path later reads getStorage and getListener to
 * build and deliver the record. Canonical and request URLs are derived from the level on each
 * call.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.searchconsole.ResultSubscriber;

import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * Holds all required request data and handles the logic of execution.
 *
 */
public class AhrefsRequestTask
{
	private static final Logger logger = LogManager.getLogger(AhrefsRequestTask.class);
	private final MetricsRequester requester;
	private final AhrefsService service;
	private final String encodedUrl;
	private final AhrefsRequestLevel requestLevel;
	private final ResultSubscriber<AhrefsResults> listener;
	private final AhrefsRequestStats stats;
	/**
	 * Taken from the scheduler's storage supplier when the task is queued, not when it runs.
	 */
	private final StorageContext storage;

	public AhrefsRequestTask(final MetricsRequester pRequester, final AhrefsService pService, final String pEncodedUrl,
		final AhrefsRequestLevel pRequestLevel, final ResultSubscriber<AhrefsResults> pListener,
		final AhrefsRequestStats pStats, final StorageContext pStorage)
	{
		requester = pRequester;
		service = pService;
		encodedUrl = pEncodedUrl;
		requestLevel = pRequestLevel;
		listener = pListener;
		stats = pStats;
		storage = pStorage;
	}

	public void execute()
	{
		requester.start(this);
		// The requester's priority value is what gets added to the rows used; a task requeued
		// while paused runs execute again and is counted again.
		stats.recordRequest(requester.getPriority());
		logger.debug(() -> "Requesting ahrefs metrics for " + encodedUrl + ", level: " + requestLevel + ", requestName: " + requester.getName());
	}

	public AhrefsService getService()
	{
		return service;
	}

	public String getEncodedUrl()
	{
		return encodedUrl;
	}

	public String getCanonicalUrl()
	{
		return requestLevel.getCanonicalUrl(encodedUrl);
	}

	public AhrefsRequestLevel getRequestLevel()
	{
		return requestLevel;
	}

	public String getRequestUrl()
	{
		return requestLevel.getRequestUrl(encodedUrl);
	}

	public StorageContext getStorage()
	{
		return storage;
	}

	public ResultSubscriber<AhrefsResults> getListener()
	{
		return listener;
	}

	@Override
	public String toString()
	{
		return "AhrefsRequestTask [" + ", mEncodedUrl='" + encodedUrl
				+ "', mRequestLevel=" + requestLevel + "]";
	}
}
