package seo.spider.columndata;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The error the PageSpeed request for the URL ended with; empty when it succeeded.
 */
public class PageSpeedErrorDetailsColumn extends DisplayColumn
{
	public PageSpeedErrorDetailsColumn()
	{
		super("PSI Error", 300);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		AhrefsMetricsRecord pageSpeedRecord = record.getCrawlContext().getResults().getPageSpeedStore()
				.getEntry(record.getEncodedUrl());
		return pageSpeedRecord == null || pageSpeedRecord.isSuccessful() ? null : pageSpeedRecord.getError();
	}
}
