/*
 * Shows the URL's percentage of links from the crawl statistics, but only while the
 * crawl stores internal links; otherwise the cell is null. The
 * option is read on every call, so a change to it affects the next computed value.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import seo.spider.results.SpiderStats;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

public class PercentOfTotalColumn extends DisplayColumn
{
	private final ResultsAccessor config;

	public PercentOfTotalColumn(ResultsAccessor config)
	{
		super(UiStrings.getTableColumnPercentOfTotal(), 100);
		this.config = config;
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		boolean enabled = config.getConfigState().getCrawlConfig()
				.getStoreInternalLinks();
		SpiderStats stats = record.getCrawlContext().getStats();
		return enabled ? Double.valueOf(stats.getPercentageOfLinks(record)) : null;
	}
}
