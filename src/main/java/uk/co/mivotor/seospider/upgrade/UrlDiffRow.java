/*
 * Holder with final fields for one row of the crawl-diff table: a URL and, for each diff type, its
 * filter keys. The map is stored as given.
 */
package uk.co.mivotor.seospider.upgrade;

import java.util.Map;
import java.util.Set;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

class UrlDiffRow {
    private final String url;
    private final Map<CrawlDiffType, Set<SeoElementFilterKey>> filterMap;

    UrlDiffRow(String url,
            Map<CrawlDiffType, Set<SeoElementFilterKey>> filterMap) {
        this.url = url;
        this.filterMap = filterMap;
    }

    String getUrl() {
        return url;
    }

    Map<CrawlDiffType, Set<SeoElementFilterKey>> getFilterMap() {
        return filterMap;
    }
}
