/*
 * A "Redirect URL" column of width 500 that shows the record's redirect URL.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class RedirectUrlColumn extends DisplayColumn
{

	public RedirectUrlColumn()
	{
		super("Redirect URL", 500);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		return record.getRedirectTarget().getUrl();
	}

}
