/*
 * A text column indexed over a record's hreflang links, named "Sitemap hreflang n". It shares the
 * group name "Sitemap hreflang" with the matching confirmation status column. oneBased builds the
 * name for a given one-based number using the same pattern.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

public class SitemapHreflangColumn extends IndexedTextColumn
{
	public SitemapHreflangColumn(int index)
	{
		super(index, "Sitemap hreflang %d", "Sitemap hreflang");
	}

	@Override
	public String getGroupName()
	{
		return "Sitemap hreflang";
	}

	public static String oneBased(int idx1)
	{
		return IndexedTextColumn.formatName(idx1, "Sitemap hreflang %d");
	}

	@Override
	protected List<ExtendedLink> getItems(UrlRecord record)
	{
		return record.getHreflangSitemapLinks();
	}
}
