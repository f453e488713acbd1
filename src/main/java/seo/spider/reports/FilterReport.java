/*
 * A subclass fixes the tab name and filter key once through the constructor, and collectUrls then
 * lists that filter's urls. The overrides turn on every link kind this class names, plus the
 * anchor, follow and alt-text columns. Hreflang, indexability, unlinked and link-entry flags are
 * not overridden here, so they stay false unless a subclass changes them, as XmlSitemapReport does
 * for usesLinkEntries.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.List;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Writes every kind of link of the urls in one filter of one tab; the subclass says whether their
 * inlinks or their outlinks.
 */
public abstract class FilterReport implements LinkReportStrategy
{
	/**
	 * Passed as the first argument of getElementFilter, so it must be the tab's type name, as
	 * ExternalLinksReport and XmlSitemapReport supply.
	 */
	private final String reportName;
	private final SeoElementFilterKey filter;

	protected FilterReport(String reportName, SeoElementFilterKey filter)
	{
		this.reportName = reportName;
		this.filter = filter;
	}

	@Override
	public List<UrlRecord> collectUrls(ResultsManager results, WasCancelledChecker wasCancelledChecker)
	{
		final List<UrlRecord> urls = new ArrayList<>();
		for (UrlRecord record : results.getElementFilter(reportName, filter))
		{
			urls.add(record);
			wasCancelledChecker.check();
		}
		return urls;
	}

	@Override
	public boolean includePagination()
	{
		return true;
	}

	@Override
	public boolean includeAnchors()
	{
		return true;
	}

	@Override
	public boolean includeImages()
	{
		return true;
	}

	@Override
	public boolean includeStylesheets()
	{
		return true;
	}

	@Override
	public boolean includeScripts()
	{
		return true;
	}

	@Override
	public boolean includeFlash()
	{
		return true;
	}

	@Override
	public boolean includeResourceLinks()
	{
		return true;
	}

	@Override
	public boolean showAnchor()
	{
		return true;
	}

	@Override
	public boolean includeAmpHtml()
	{
		return true;
	}

	@Override
	public boolean includeHrefs()
	{
		return true;
	}

	/**
	 * ExternalLinksReport overrides this to false so that internal links are left out.
	 */
	@Override
	public boolean includeInternal()
	{
		return true;
	}

	@Override
	public boolean showFollow()
	{
		return true;
	}

	@Override
	public boolean includeCanonicals()
	{
		return true;
	}

	@Override
	public boolean includeSitemapXml()
	{
		return true;
	}

	@Override
	public boolean showAltText()
	{
		return true;
	}

	@Override
	public boolean includeAudio()
	{
		return true;
	}

	@Override
	public boolean includeIframes()
	{
		return true;
	}
}
