/*
 * Pairs the requester that handled a response with the metrics record built for it, so the
 * listener can read its URL and canonical key; on failure the record is a fresh, unfilled one.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

/**
 * Simple wrapper object for notifying listeners of each response.
 *
 */
public class AhrefsResults
{
	private final MetricsRequester requester;
	private final AhrefsMetricsRecord metrics;

	public AhrefsResults(final MetricsRequester pRequester, final AhrefsMetricsRecord pMetrics)
	{
		requester = pRequester;
		metrics = pMetrics;
	}

	public MetricsRequester getRequester()
	{
		return requester;
	}

	public AhrefsMetricsRecord getMetrics()
	{
		return metrics;
	}

	@Override
	public String toString()
	{
		return "AhrefsResults [mRequester=" + requester + ", mMetrics=" + metrics + "]";
	}
}
