/*
 * Shows the type of a record's first redirect as text. A record without redirects gives an empty
 * string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;

public class RedirectTypeColumn extends DisplayColumn
{

	public RedirectTypeColumn()
	{
		super("Redirect Type", 120);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		String type = "";
		List<Link> redirects = record.getRedirects();
		if (!redirects.isEmpty())
		{
			// take first redirect only
			Link firstRedirect = redirects.get(0);
			// Only the first redirect counts; the types of later hops are ignored.
			type = firstRedirect.getType().toString();
		}
		return type;
	}
}
