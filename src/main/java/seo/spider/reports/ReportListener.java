package seo.spider.reports;

import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

public interface ReportListener
{
	void onDone();

	void onCancel(Cancellable exporter);

	void onCancel(CancelReason reason);

	void onProgress(SpiderTaskUpdate u);

	void onMessage(String message);

	void onMessage(SafeText message);

	/*
	 * The same events under the names the report writers send them by.
	 */

	/** A writer that can be cancelled starts: the listener keeps it so it can cancel it. */
	default void onStart(Cancellable task)
	{
		onCancel(task);
	}

	default void registerCancellable(Cancellable task)
	{
		onCancel(task);
	}

	default void onCancelled(CancelReason reason)
	{
		onCancel(reason);
	}

	default void onStopped(CancelReason reason)
	{
		onCancel(reason);
	}

	default void setStatusMessage(String message)
	{
		onMessage(message);
	}

	default void onError(SafeText message)
	{
		onMessage(message);
	}

	default void onFailure(SafeText message)
	{
		onMessage(message);
	}
}
