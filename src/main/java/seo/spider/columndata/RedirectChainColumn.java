/*
 * A "Redirect Chain" column: the record's address followed by the address of each of its
 * redirects, in order, joined by " -> ". A record without redirects gives an empty string.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.StringJoiner;

import uk.co.mivotor.seospider.data.RedirectLink;
import uk.co.mivotor.seospider.data.UrlRecord;

public class RedirectChainColumn extends DisplayColumn
{
	public RedirectChainColumn()
	{
		super("Redirect Chain", 500);
	}

	@Override
	protected Object computeValue(UrlRecord record)
	{
		List<RedirectLink> redirects = record.getRedirectLinks();
		if (redirects.isEmpty())
		{
			return "";
		}
		StringJoiner chain = new StringJoiner(" -> ");
		chain.add(record.getEncodedUrl());
		for (RedirectLink redirect : redirects)
		{
			chain.add(redirect.getUrl());
		}
		return chain.toString();
	}
}
