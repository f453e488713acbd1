/*
 * Provides static yes/no tests on a page's LinkEntries. They cover whether any excluded entry
 * exists, whether the first meta refresh link points back to its own source, and whether any
 * canonical points somewhere other than the given page URL.
 */
package uk.co.mivotor.seospider.upgrade;

import java.util.List;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.MetaRefreshLink;

public class LinkChecks
{
	public static boolean hasRedirect(LinkEntries linkEntries)
	{
		return !linkEntries.getExcluded().isEmpty();
	}

	public static boolean hasSelfRefMetaRefresh(LinkEntries linkEntries)
	{
		List<MetaRefreshLink> refreshLinks = linkEntries.getLinksByType(LinkType.REDIRECT_META_REFRESH);
		// Only the first meta refresh link is checked. An empty list returns false before get(0)
		// runs.
		return !refreshLinks.isEmpty() && refreshLinks.get(0).getDestinationUrl().equals(refreshLinks.get(0).getSourceUrl());
	}

	public static boolean hasCanonicalToOther(LinkEntries linkEntries, String pageUrl)
	{
		// The comparison is exact string equality, so a canonical differing from pageUrl only by a
		// trailing slash still counts as pointing elsewhere.
		return !linkEntries.getCanonicals().stream().filter(link -> !link.getDestinationUrl().equals(pageUrl)).findFirst().isEmpty();
	}
}
