package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsRank;

/**
 * Requests the Ahrefs rank for a URL and stores the first returned row
 * in the metrics record.
 *
 */
public class AhrefsRankRequester extends AbstractMetricsRequester
{
	public AhrefsRankRequester(final int pMaxRows, final AhrefsRequestScheduler pScheduler)
	{
		super("AhrefsRankRequester", pMaxRows, pScheduler);
	}

	@Override
	protected void sendRequest(final AhrefsService pService)
	{
		pService.requestAhrefsRank(mRequestUrl, this::onResponse);
	}

	@Override
	protected void handleResponse(final ApiErrorHolder pResponse, final AhrefsMetricsRecord pRecord)
	{
		if (!((AhrefsRank)pResponse).getRows().isEmpty()) {
			pRecord.addFields(((AhrefsRank)pResponse).getRows().get(0));
		}
	}
}
