/*
 * One row of the PageSpeed tree, built from a category heading, an audit report type or a metric
 * item. The label comes from whichever was given, and at most one of reportType and metricItem is
 * non-null. getScore returns the audit's savings for sorting, and getDisplayValue formats the
 * Value column from a response.
 */
package seo.spider.ui;

import seo.spider.columndata.PageSpeedMetricsItem;
import seo.spider.ui.pagespeedreport.PageSpeedReportDataType;

import uk.co.mivotor.seospider.api.pagespeed.LighthouseCategory;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;

class MetricRow
{
	private final String					label;
	private final PageSpeedReportDataType	reportType;
	private final PageSpeedMetricsItem		metricItem;

	public MetricRow(LighthouseCategory category)
	{
		this.label = category.getCategoryName();
		reportType = null;
		metricItem = null;
	}

	public MetricRow(PageSpeedReportDataType reportType)
	{
		this.label = reportType.getReportData()
				.getTitle();
		this.reportType = reportType;
		metricItem = null;
	}

	public MetricRow(PageSpeedMetricsItem metricItem)
	{
		this.label = metricItem.getColumnName();
		reportType = null;
		this.metricItem = metricItem;
	}

	public String getLabel()
	{
		return label;
	}

	public PageSpeedReportDataType getReportType()
	{
		return reportType;
	}

	/**
	 * Rows without a report type score 0, so heading and metric rows sort as if they have no
	 * savings.
	 */
	public double getScore(PageSpeedResponse response)
	{
		double ret = 0;
		if (reportType != null)
		{
			ret = reportType.getReportData()
					.getSavingsMs(response);
		}
		return ret;
	}

	public String getDisplayValue(PageSpeedResponse response)
	{
		String ret = "";
		if (response != null)
		{
			// Audit summaries are used only for opportunities and diagnostics; a report-type row
			// has a null metricItem, so a report type in any other category yields an empty
			// string.
			if (reportType != null
					&& (reportType.getLighthouseCategory() == LighthouseCategory.OPPORTUNITIES
							|| reportType.getLighthouseCategory() == LighthouseCategory.DIAGNOSTICS))
			{
				ret = reportType.getReportData()
						.getSummary(response);
			}
			else if (metricItem != null)
			{
				ret = metricItem.getColumnFormatter()
						.apply(metricItem.extractData(response));
			}
		}
		return ret;
	}
}
