package seo.spider.spider;

import seo.spider.url.UrlUtils;

import uk.co.mivotor.seospider.data.PageData;

/**
 * The "ugly" (_escaped_fragment_) form of a page address under the AJAX crawling scheme: a
 * hashbang address (#!...) or a page crawled in escaped-fragment form has one.
 */
public final class UglyUrls {

    private UglyUrls() {
    }

    public static boolean needsUglyUrl(PageData page) {
        return page.isCrawlInEscapedFragmentForm() || UrlUtils.isHashbangUrl(page.getEncodedUrl());
    }

    /**
     * @return the escaped-fragment address of the page, or its own address when it has none
     */
    public static String toUglyUrl(PageData page) {
        String url = page.getEncodedUrl();
        if (UrlUtils.isHashbangUrl(url)) {
            return UrlUtils.toEscapedFragmentUrl(url);
        }
        if (page.isCrawlInEscapedFragmentForm()) {
            return UrlUtils.forceEscapedFragment(url);
        }
        return url;
    }
}
