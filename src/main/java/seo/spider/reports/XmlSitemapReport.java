package seo.spider.reports;

import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.SitemapsElement;

/**
 * Writes the inlinks, XML sitemap entries included, of the urls in one filter of the sitemaps tab.
 */
public class XmlSitemapReport extends FilterReport
{
	public XmlSitemapReport(SeoElementFilterKey filter)
	{
		super(SitemapsElement.SITEMAPS_TYPE_NAME, filter);
	}

	@Override
	public boolean usesLinkEntries()
	{
		return true;
	}
}
