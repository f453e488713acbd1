package uk.co.mivotor.seospider.storage;

import seo.spider.results.ProcessMode;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Keeps the urls that share a duplicate key (title, hash...) so that duplicates can be found as the crawl goes.
 */
public interface DuplicateTracker
{
	void track(UrlRecord url, ProcessMode processMode);

	void untrack(UrlRecord url);

	void clear();
}
