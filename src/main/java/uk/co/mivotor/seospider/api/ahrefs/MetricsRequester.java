package uk.co.mivotor.seospider.api.ahrefs;

/**
 * Requests one kind of Ahrefs metrics for the URL of a task.
 */
public interface MetricsRequester
{
	/** Sends the request for the task's URL; the answer goes to the task's listener. */
	void start(AhrefsRequestTask task);

	String getName();

	/** The canonical URL the request was made for. */
	String getCanonicalUrl();

	/** The encoded URL of the task. */
	String getUrl();

	/** The cost of the request in API rows, used to count requests by priority. */
	int getPriority();
}
