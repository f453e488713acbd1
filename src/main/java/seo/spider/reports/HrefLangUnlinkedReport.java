package seo.spider.reports;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Includes every url referenced through hreflang that no hyperlink or resource link points at.
 */
public class HrefLangUnlinkedReport extends UrlFilterReport
{
	@Override
	protected boolean include(UrlRecord page)
	{
		return LinksReport.hasNoResourceLinks(page);
	}
}
