/*
 * Filter keys go in one at a time by encoded url and comparison type, come back per page grouped
 * by type, and leave per url or all at once.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Map;
import java.util.Set;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;
import uk.co.mivotor.seospider.data.PageData;

/**
 * The filter keys of each url, per crawl comparison type.
 */
public interface FilterKeyStorage
{
	Map<CrawlDiffType, Set<SeoElementFilterKey>> getFilterKeys(PageData pageData);

	void addFilterKey(String encodedUrl, CrawlDiffType diff, SeoElementFilterKey key);

	void flushPending();

	void removeFilterKeys(String encodedUrl);

	void clearFilterKeys();
}
