package seo.spider.reports;

import java.util.ArrayList;
import java.util.List;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.InternalElement;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Writes the links from the crawled internal urls to external ones.
 */
public class ExternalLinksReport implements LinkReportStrategy
{
	@Override
	public List<UrlRecord> collectUrls(ResultsManager results, WasCancelledChecker wasCancelledChecker)
	{
		final List<UrlRecord> urls = new ArrayList<>();
		for (UrlRecord record : results.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER))
		{
			urls.add(record);
			wasCancelledChecker.check();
		}
		return urls;
	}

	@Override
	public boolean accepts(String url)
	{
		return true;
	}

	@Override
	public boolean includePagination()
	{
		return true;
	}

	@Override
	public boolean showHreflang()
	{
		return false;
	}

	@Override
	public boolean showIndexability()
	{
		return false;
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
	public boolean usesLinkEntries()
	{
		return false;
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

	@Override
	public boolean includeInternal()
	{
		return false;
	}

	@Override
	public boolean showUnlinked()
	{
		return false;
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
