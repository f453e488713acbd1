/*
 * Shows a record's response time in seconds, to two decimal places, when response times are
 * enabled in the spider configuration. Otherwise the cell is null.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.ui.DoubleDisplay;

public class ResponseTimeColumn extends DisplayColumn
{
	private final ResultsAccessor config;

	public ResponseTimeColumn(ResultsAccessor config)
	{
		super("Response Time", 100);
		this.config = config;
	}

	@Override
	public String format(Object o)
	{
		return DoubleDisplay.TWO_DP_FORMATTER.format(o);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		Double ret = null;
		if (config.getConfigState().getCrawlConfig().getExtractResponseTime())
		{
			long responseTime = record.getDownloadTimeMs();
			if (responseTime != -1)
			{
				// Converts milliseconds to seconds, so 1500 becomes 1.5. A value of -1 means no
				// time was recorded and leaves null.
				ret = responseTime / 1000.0;
			}
		}
		return ret;
	}

}
