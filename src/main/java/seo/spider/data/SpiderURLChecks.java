package seo.spider.data;

/**
 * Checks on a SpiderURL of a crawl file of an older version.
 */
public final class SpiderURLChecks {

    private SpiderURLChecks() {
    }

    /** Whether the page carries a meta refresh tag. */
    public static boolean hasMetaRefresh(final SpiderURL spiderURL) {
        return !spiderURL.getMetaRefreshes().isEmpty();
    }
}
