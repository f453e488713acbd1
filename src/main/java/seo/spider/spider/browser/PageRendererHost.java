/*
 * The services a renderer state handler takes from its owning context: config, crawler matcher,
 * robots and limits checkers, stored URL lookups, the headers-pending flag, and recording of
 * rejected URLs.
 */
package seo.spider.spider.browser;

import java.util.Optional;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.SiteUrlMatcher;
import uk.co.mivotor.seospider.data.EncodedUrl;

interface PageRendererHost {
    String rewriteUrl(String run);

    SpiderConfig getConfig();

    SiteUrlMatcher getCrawler();

    BlockingLoader getRobotsChecker();

    UrlPermissionChecker getLimitsChecker();

    boolean isUrlAllowed(String url);

    boolean isHeadersPending();

    Optional<EncodedUrl> findUrlData(String url);

    void rejectUrl(String url);
}
