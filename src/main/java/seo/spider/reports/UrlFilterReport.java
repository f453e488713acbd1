package seo.spider.reports;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.HreflangSeoElement;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Finds the pages referenced through hreflang annotations and writes the hreflang links to them,
 * leaving subclasses to decide which of them to include.
 */
public abstract class UrlFilterReport implements LinkReportStrategy
{
	private static final Logger LOG = LogManager.getLogger(UrlFilterReport.class);

	/**
	 * Decides whether a referenced page is included.
	 *
	 * @param page the referenced page
	 * @return {@code true} if the page's hreflang inlinks are written
	 */
	protected abstract boolean include(UrlRecord page);

	@Override
	public List<UrlRecord> collectUrls(ResultsManager results, WasCancelledChecker wasCancelledChecker)
	{
		final Set<String> addresses = new HashSet<>();
		for (UrlRecord source : results.getElementFilter(HreflangSeoElement.hreflangType, HreflangSeoElement.containsHreflangFilterKey))
		{
			for (Link hreflang : source.getPaginationLinks())
			{
				if (!hreflang.getDestinationUrl().equals(hreflang.getSourceUrl()))
				{
					addresses.add(hreflang.getDestinationUrl());
				}
			}
			wasCancelledChecker.check();
		}
		LOG.info("Found {} urls referenced through hreflang", addresses.size());

		final List<UrlRecord> pages = new LinkedList<>();
		for (String address : addresses)
		{
			final UrlRecord page = results.getDataByUrl(address);
			if (page != null && include(page))
			{
				pages.add(page);
			}
			wasCancelledChecker.check();
		}
		return pages;
	}

	@Override
	public boolean showHreflang()
	{
		return true;
	}

	@Override
	public boolean usesLinkEntries()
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
		return true;
	}

	@Override
	public boolean showUnlinked()
	{
		return true;
	}
}
