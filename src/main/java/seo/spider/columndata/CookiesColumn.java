/*
 * A "Cookies" column that shows how many cookies the record's response set, when cookies are
 * extracted in the crawl configuration. Otherwise the cell is null.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

public class CookiesColumn extends DisplayColumn
{
	private final ResultsAccessor results;

	public CookiesColumn(ResultsAccessor results)
	{
		super("Cookies", 75);
		this.results = results;
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		boolean enabled = results.getConfigState().getCrawlConfig().getExtractCookies();
		return enabled ? Integer.valueOf(record.getCookies().getCookies().size()) : null;
	}
}
