/*
 * Shows the status that the PageSpeed store recorded for each URL's request, looked up by the
 * encoded URL.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Whether the PageSpeed request for the URL succeeded.
 */
public class PageSpeedStatusColumn extends DisplayColumn
{
	public PageSpeedStatusColumn()
	{
		super("PSI Status", 100);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		AhrefsMetricsRecord pageSpeedRecord = record.getCrawlContext().getResults().getPageSpeedStore()
				.getEntry(record.getEncodedUrl());
		// A URL with no stored entry gets null, a blank cell.
		return pageSpeedRecord == null ? null : pageSpeedRecord.getStatus();
	}
}
