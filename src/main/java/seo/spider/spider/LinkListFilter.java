/*
 * Narrows a list of link URLs in place by running fixed filters in order: scope, exclude rules,
 * file type, folder scope, length, folder depth, query count, and tracker URLs in render mode.
 * Each filter copies the survivors in their original order and refills the caller's list, so the
 * same list object is changed rather than replaced. A filter guarded by a setting does nothing
 * when that setting is off.
 */
package seo.spider.spider;

import java.util.ArrayList;
import java.util.List;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlOperations;

/**
 * Filter list of links based on the configuration
 */
public class LinkListFilter
{
	private final SiteUrlMatcher urlScope;
	private final SpiderConfig config;

	public LinkListFilter(SiteUrlMatcher urlScope, SpiderConfig config)
	{
		this.urlScope = urlScope;
		this.config = config;
	}

	/**
	 * Filters the links based on the configuration
	 *
	 * @param links the links to filter
	 */
	public void filterLinks(List<String> links)
	{
		// Each step tests links one at a time and only removes them, so the final list does not
		// depend on this order; later steps simply see fewer links.
		filterOutOfScope(links);
		filterByRules(links);
		filterByFileType(links);
		filterExternalLinks(links);
		filterByLength(links);
		filterByUrlDepth(links);
		filterByQueryDepth(links);

		// no setting renders the tracker urls too: rendering always leaves them out
		if (config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER)
		{
			filterByRenderExclusion(links);
		}
	}

	/**
	 * Applies only when external links are not crawled: any link the site scope does not know is
	 * dropped.
	 */
	private void filterOutOfScope(List<String> links)
	{
		if (!config.getCrawlConfig().getCrawlExternalLinks())
		{
			List<String> scoped = new ArrayList<>();
			for (String link : links)
			{
				if (urlScope.isKnownUrl(link))
				{
					scoped.add(link);
				}
			}
			links.clear();
			links.addAll(scoped);
		}
	}

	private void filterByRules(List<String> links)
	{
		List<String> followed = new ArrayList<>();
		for (String link : links)
		{
			if (config.getExcludeManager().isNotExcluded(link))
			{
				followed.add(link);
			}
		}
		links.clear();
		links.addAll(followed);
	}

	private void filterByFileType(List<String> links)
	{
		List<String> selectedTypes = new ArrayList<>();
		for (String link : links)
		{
			if (urlScope.shouldFollow(link))
			{
				selectedTypes.add(link);
			}
		}

		links.clear();
		links.addAll(selectedTypes);
	}

	private void filterExternalLinks(List<String> links)
	{
		// When links outside the start folder are not checked, a link is dropped only if the scope
		// knows it but reports it out of scope; unknown links pass this step.
		if (!config.getCrawlConfig().getCheckLinksOutsideFolder())
		{
			List<String> internalLinks = new ArrayList<>();
			for (String link : links)
			{
				boolean external = urlScope.isKnownUrl(link)
						&& !urlScope.isInScope(link);
				if (!external)
				{
					internalLinks.add(link);
				}
			}
			links.clear();
			links.addAll(internalLinks);
		}
	}

	private void filterByLength(List<String> links)
	{
		int maxUrlLength = config.getCrawlConfig().getMaxURLLength();
		List<String> urlsLessThanMaxLength = new ArrayList<>();

		for (String link : links)
		{
			// A link exactly at the maximum is kept: with a maximum of 2,000, a 2,000-character
			// link stays and a 2,001-character one is dropped.
			boolean overMaxLength = link.length() > maxUrlLength;
			if (!overMaxLength)
			{
				urlsLessThanMaxLength.add(link);
			}
		}

		links.clear();
		links.addAll(urlsLessThanMaxLength);
	}

	private void filterByUrlDepth(List<String> links)
	{
		if (config.getCrawlConfig().getLimitMaxFolderDepth())
		{
			int maxUrlDepth = config.getCrawlConfig().getMaxFolderDepth();
			List<String> urlsLessThanMaxUrlDepth = new ArrayList<>();

			for (String link : links)
			{
				// As with length, a link at exactly the maximum folder depth, or the maximum query
				// parameter count below, is kept.
				boolean overMaxUrlDepthLength = UrlOperations.getFolderDepth(link) > maxUrlDepth;
				if (!overMaxUrlDepthLength)
				{
					urlsLessThanMaxUrlDepth.add(link);
				}
			}

			links.clear();
			links.addAll(urlsLessThanMaxUrlDepth);
		}
	}

	private void filterByQueryDepth(List<String> links)
	{
		if (config.getCrawlConfig().getLimitMaxNumQueryStrings())
		{
			int maxQueryDepth = config.getCrawlConfig().getMaxNumQueryStrings();
			List<String> urlsPassingMaxQueryDepth = new ArrayList<>();

			for (String link : links)
			{
				boolean overMaxQueryDepthLength = UrlOperations.getParameterCount(link) > maxQueryDepth;
				if (!overMaxQueryDepthLength)
				{
					urlsPassingMaxQueryDepth.add(link);
				}
			}

			links.clear();
			links.addAll(urlsPassingMaxQueryDepth);
		}
	}

	private void filterByRenderExclusion(List<String> links)
	{
		List<String> filteredUrls = new ArrayList<>();
		for (String link : links)
		{
			boolean ignored = TrackerUrlFilter.shouldIgnore(link);

			if (!ignored)
			{
				filteredUrls.add(link);
			}
		}
		links.clear();
		links.addAll(filteredUrls);
	}
}
