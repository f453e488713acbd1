package uk.co.mivotor.seospider.storage;

import seo.spider.results.InboundLinkCounts;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Inbound link counts per target url, kept up as pages are added (multiplier 1) or removed (-1).
 */
public interface LinkCountsDatabase
{
	InboundLinkCounts get(String linkTarget);

	void apply(PageData sourcePage, int multiplier);

	void clear();
}
