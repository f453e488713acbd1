package seo.spider.reports;

import seo.spider.seoelements.InternalElement;

/**
 * Writes the links from the crawled internal urls to external ones.
 */
public class ExternalLinksReport extends FilterReport
{
	public ExternalLinksReport()
	{
		super(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER);
	}

	@Override
	public boolean includeInternal()
	{
		return false;
	}
}
