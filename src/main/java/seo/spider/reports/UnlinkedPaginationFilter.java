/*
 * A pagination filter that keeps only pages for which LinksReport.hasNoResourceLinks returns true.
 */
package seo.spider.reports;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.UrlRecord;

public class UnlinkedPaginationFilter extends PaginationFilter
{
	@Override protected boolean includePage(UrlRecord page, ResultsManager results)
	{
		return LinksReport.hasNoResourceLinks(page);
	}
}
