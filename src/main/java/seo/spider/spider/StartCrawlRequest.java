/*
 * Bundles what a crawl start needs: mode, config, start URLs, a cookie manager, an HSTS handler
 * and sitemap hints. The constructor has side effects. It normalizes every start URL with the
 * storage context of the current storage instance. Cookies
 * persist only when the crawl config's cookie storage mode is PERSISTENT; the cookies of the
 * authentication config are loaded first.
 */
package seo.spider.spider;

import java.net.CookieManager;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.config.CookieStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.storage.StorageContext;

public class StartCrawlRequest {
    private final SpiderMode spiderMode;
    private final SpiderConfig spiderConfig;
    private final List<UrlListItem> siteUrls;
    private final CookieManager cookieManager;
    private final HstsHandler hstsContext;
    private final SitemapHints sitemapHints;

    public StartCrawlRequest(SpiderMode spiderMode, SpiderConfig spiderConfig, ResultsManager results, List<UrlListItem> siteURLs) {
        this.spiderMode = spiderMode;
        this.hstsContext = HstsHandlerFactory.create(spiderConfig);
        this.spiderConfig = spiderConfig;
        this.siteUrls = siteURLs;
        // Every start item is normalized with the storage context of the current storage.
        StorageContext storageId = results.getStorageInstance().getStorageContext();
        siteUrls.forEach(li -> {
            li.normalize(storageId);
        });
        this.cookieManager = new ThreadSafeCookieManager(this.spiderConfig.getCrawlConfig().getCookieStorage() == CookieStorageMode.PERSISTENT, spiderConfig.getSystemConfig().getAuthConfig().getCookieConfig().getAll());
        // Built last, so the hints see start URLs that already carry the storage context.
        this.sitemapHints = new SitemapHints(spiderConfig, this.siteUrls);
    }

    public SpiderMode getSpiderMode() {
        return this.spiderMode;
    }

    public CookieManager getCookieManager() {
        return this.cookieManager;
    }

    public SpiderConfig getSpiderConfig() {
        return this.spiderConfig;
    }

    /** The crawl's configuration, as storage reads it. */
    public SpiderConfig getConfig() {
        return this.spiderConfig;
    }

    public List<UrlListItem> getSiteUrls() {
        return this.siteUrls;
    }

    /**
     * Builds a new list on each call.
     */
    public List<String> getSiteUrlStrings() {
        return this.siteUrls.stream().map(UrlListItem::getEncodedUrl).collect(Collectors.toList());
    }

    public HstsHandler getHstsContext() {
        return this.hstsContext;
    }

    public SitemapHints getSitemapHints() {
        return this.sitemapHints;
    }

    @Override
    public String toString() {
        return "SpiderStartData [mSiteURLs=" + this.siteUrls + ", mSpiderConfig=" + this.spiderConfig + ", mHSTSContext=" + this.hstsContext + ", mSitemapHints=" + this.sitemapHints + "]";
    }

    public String toShortString() {
        // Counts the URLs after the first. For example, 3 URLs print the first followed by " and 2
        // others". The list must be non-empty for get(0) below.
        String plus = this.siteUrls.size() > 1 ? " and " + (this.siteUrls.size() - 1) + " others" : "";
        return "SpiderStartData [siteURLs=" + this.siteUrls.get(0) + plus + ", mSpiderConfig=" + this.spiderConfig + ", mHSTSContext=" + this.hstsContext + ", mSitemapHints=" + this.sitemapHints + "]";
    }
}
