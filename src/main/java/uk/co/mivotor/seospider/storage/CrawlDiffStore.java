/*
 * Stores crawl-comparison filter keys per encoded URL, grouped by `CrawlDiffType`. Supports clear,
 * remove-by-URL and reset.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Map;
import java.util.Set;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.data.PageData;

public interface CrawlDiffStore {

    Map<CrawlDiffType, Set<SeoElementFilterKey>> getFilterKeys(PageData pageData);

    void putFilterKey(String encodedUrl, CrawlDiffType diffType, SeoElementFilterKey key);

    void clear();

    void remove(String encodedUrl);

    void reset();

}
