/*
 * Each column wraps one PageSpeedMetricsItem. It reads that item's field from the page speed
 * record stored for the URL, and it renders the value with the item's own formatter.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;

public class PageSpeedMetricColumn extends DisplayColumn
{

	private final PageSpeedMetricsItem metricItem;

	/**
	 * The canonical name and base name are both the item's column name, the display name is its
	 * report column name, and the column starts visible.
	 */
	PageSpeedMetricColumn(PageSpeedMetricsItem metricItem)
	{
		super(metricItem.getColumnName(),metricItem.getColumnName(), metricItem.getReportColumnName(),metricItem.getColumnWidth(), true);
		this.metricItem = metricItem;
	}

	@Override
	public String format(Object value)
	{
		Object formattedValue = metricItem.getColumnFormatter().apply(value);
		// The item's formatter must return a String, or this cast throws.
		return (String) formattedValue;
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		Object result = null;
		AhrefsMetricsRecord pageSpeedRecord = record.getCrawlContext().getResults().getPageSpeedStore()
				.getEntry(record.getEncodedUrl());
		// A missing record and an unsuccessful one both give null.
		if (pageSpeedRecord != null && pageSpeedRecord.isSuccessful())
		{
			result = pageSpeedRecord.getValue(metricItem.getFieldName());
		}
		return result;
	}

}
