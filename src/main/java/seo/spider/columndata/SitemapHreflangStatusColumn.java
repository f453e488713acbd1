/*
 * An element column indexed over a record's hreflang links, named "Sitemap hreflang n Confirmation
 * Status". It is grouped under "Sitemap hreflang" together with the matching text column.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

public class SitemapHreflangStatusColumn extends IndexedElementColumn
{
	public SitemapHreflangStatusColumn(int index)
	{
		super(index,"Sitemap hreflang %d Confirmation Status");
	}

	@Override
	public String getGroupName()
	{
		return "Sitemap hreflang";
	}

	@Override
	protected List<ExtendedLink> getItems(UrlRecord record)
	{
		return record.getHreflangSitemapLinks();
	}
}
