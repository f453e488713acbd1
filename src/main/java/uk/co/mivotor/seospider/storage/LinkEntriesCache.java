package uk.co.mivotor.seospider.storage;

import seo.spider.results.LinkEntries;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * A cache of the link entries of crawled urls, kept up as results are added and removed.
 */
public interface LinkEntriesCache
{
	void onAdd(UrlRecord result);

	void onRemove(UrlRecord result);

	LinkEntries getCached(String encodedUrl);

	void enableCache();

	void enableLruCache(int size);

	void disableCache();
}
