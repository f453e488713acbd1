package seo.spider.reports;

import java.util.ArrayList;
import java.util.List;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.ResponseCodeElement;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Writes the hyperlinks of every crawled url with their anchor text.
 */
public class AnchorTextReport implements LinkReportStrategy
{
	@Override
	public List<UrlRecord> collectUrls(ResultsManager results, WasCancelledChecker wasCancelledChecker)
	{
		final List<UrlRecord> urls = new ArrayList<>();
		for (UrlRecord record : results.getElementFilter(ResponseCodeElement.responseCodeType, ResponseCodeElement.allFilter))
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
		return false;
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
		return false;
	}

	@Override
	public boolean includeStylesheets()
	{
		return false;
	}

	@Override
	public boolean includeScripts()
	{
		return false;
	}

	@Override
	public boolean includeFlash()
	{
		return false;
	}

	@Override
	public boolean includeResourceLinks()
	{
		return false;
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
		return false;
	}

	@Override
	public boolean includeHrefs()
	{
		return false;
	}

	@Override
	public boolean includeInternal()
	{
		return true;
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
		return false;
	}

	@Override
	public boolean includeSitemapXml()
	{
		return false;
	}

	@Override
	public boolean showAltText()
	{
		return false;
	}

	@Override
	public boolean includeAudio()
	{
		return false;
	}

	@Override
	public boolean includeIframes()
	{
		return false;
	}
}
