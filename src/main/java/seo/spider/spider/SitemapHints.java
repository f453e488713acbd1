/*
 * Tells whether a crawled URL should be treated as a sitemap: either it was a start URL hinted as
 * SITEMAP, or its encoded form appears in the crawl config's sitemap URL list.
 */
package seo.spider.spider;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class SitemapHints {
    private final SpiderConfig mSpiderConfig;
    private final Set<String> mStartUrlsWhichAreSitemaps;

    public SitemapHints(SpiderConfig spiderConfig, List<UrlListItem> startUrls) {
        mSpiderConfig = spiderConfig;
        // Built once from the start list, so later changes to that list are not seen, and the set
        // is unmodifiable.
        mStartUrlsWhichAreSitemaps = startUrls
                .stream()
                .filter(url -> url.getUrlTypeHint() == UrlListItem.UrlTypeHint.SITEMAP)
                .map(UrlListItem::getEncodedUrl)
                .collect(Collectors.toUnmodifiableSet());
    }

    public boolean isSitemapUrl(MemorySpiderUrl url) {
        var encodedUrl = url.getEncodedUrl();
        // Only exact encoded strings match.
        return mStartUrlsWhichAreSitemaps.contains(encodedUrl) || mSpiderConfig.getCrawlConfig().getSitemapUrls().contains(encodedUrl);
    }

    @Override
    public String toString() {
        return "SitemapHints ["
                + "mSpiderConfig=" + "<snip>"
                + ", mStartUrlsWhichAreSitemaps=" + mStartUrlsWhichAreSitemaps
                + "]";
    }
}
