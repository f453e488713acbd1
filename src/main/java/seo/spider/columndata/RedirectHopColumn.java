/*
 * A "Redirect Hops" column that shows how many redirects the record went through.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class RedirectHopColumn extends DisplayColumn
{
	public RedirectHopColumn()
	{
		super("Redirect Hops", 100);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		return record.getRedirectCount();
	}
}
