package uk.co.mivotor.seospider.storage;

import seo.spider.results.LinkEntries;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The inbound link entries of each destination url.
 */
public interface InLinkEntriesDatabase
{
	void add(UrlRecord url);

	void remove(UrlRecord url);

	LinkEntries get(String destinationUrl);

	void clear();

	void prepare(int estimatedSize);

	void flush();
}
