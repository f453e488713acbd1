package seo.spider.spider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;

import uk.co.mivotor.seospider.data.LinkEntry;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Picks, from the outbound links of a crawled page, the urls the crawl follows by the
 * configuration's rules: redirects on one list, the other links whose kind the configuration
 * crawls (and whose nofollow the configuration ignores, if they carry one) on the other, the latter
 * then filtered for scope, include/exclude rules, length, depth and query strings.
 */
public class LinkFollower {
    private final SpiderConfig config;
    private final SiteUrlMatcher siteMatcher;

    public LinkFollower(SpiderConfig config, SiteUrlMatcher siteMatcher) {
        this.config = config;
        this.siteMatcher = siteMatcher;
    }

    /**
     * @param page          the crawled page
     * @param links         receives the links to crawl
     * @param redirectLinks receives the redirect targets to crawl
     */
    public void followLinks(PageData page, List<String> links, List<String> redirectLinks) {
        Set<String> followed = new LinkedHashSet<>();
        Set<String> redirects = new LinkedHashSet<>();
        for (LinkEntry link : page.getLinkEntries()) {
            String target = link.getLocation().getUrl();
            if (isRedirect(link)) {
                redirects.add(target);
            } else if (isFollowed(link)) {
                followed.add(target);
            }
        }
        List<String> newLinks = new ArrayList<>(followed);
        new LinkListFilter(siteMatcher, config).filterLinks(newLinks);
        links.addAll(newLinks);
        redirectLinks.addAll(redirects);
    }

    private boolean isRedirect(LinkEntry link) {
        switch (link.getType()) {
            case REDIRECT_HTTP:
            case REDIRECT_HSTS:
            case REDIRECT_JAVASCRIPT:
                return true;
            case REDIRECT_META_REFRESH:
                return config.getCrawlConfig().getCrawlMetaRefresh();
            default:
                return false;
        }
    }

    private boolean isFollowed(LinkEntry link) {
        SpiderCrawlConfig crawl = config.getCrawlConfig();
        if (!link.isFollow()
                && !(link.isInternal() ? crawl.getFollowInternalNoFollow() : crawl.getFollowExternalNoFollow())) {
            return false;
        }
        switch (link.getType()) {
            case AHREF:
                return link.isInternal() ? crawl.getCrawlInternalLinks() : crawl.getCrawlExternalLinks();
            case IMAGE:
                return crawl.getCrawlImages();
            case CSS:
                return crawl.getCrawlCSS();
            case JS:
                return crawl.getCrawlJavaScript();
            case SWF:
                return crawl.getCrawlSWF();
            case IFRAME:
                return crawl.getCrawlIframes();
            case CANONICAL_HTML:
            case CANONICAL_HTTP:
                return crawl.getCrawlCanonicals();
            case REL_NEXT:
            case REL_NEXT_HTTP:
            case REL_PREV:
            case REL_PREV_HTTP:
                return crawl.getCrawlRelNextPrev();
            case HREFLANG_HTML:
            case HREFLANG_HTTP:
            case HREFLANG_SITEMAP:
                return crawl.getCrawlHreflang();
            case AMPHTML:
                return crawl.getCrawlAmpHtmlLinks();
            case SITEMAP_XML:
                return crawl.getCrawlSitemaps();
            default:
                return false;
        }
    }
}
