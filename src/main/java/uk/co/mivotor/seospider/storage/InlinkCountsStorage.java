/*
 * Inbound link counts are stored from a page record plus a sitemap count and read back by url.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.results.InboundLinkCounts;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Stored inbound link counts per url.
 */
public interface InlinkCountsStorage
{
	InboundLinkCounts getRecord(String url);

	void putRecord(PageData record, int foundInSitemaps);

	void clearRecords();
}
