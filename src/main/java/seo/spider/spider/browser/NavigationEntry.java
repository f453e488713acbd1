package seo.spider.spider.browser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One url an engine instance was asked to load, kept in its recent history, and how the load
 * failed when the instance had to give it up.
 */
final class NavigationEntry {
    private static final Logger logger = LogManager.getLogger(NavigationEntry.class);

    private final String url;
    private int failureCode;
    private String failureReason = "";

    NavigationEntry(String url) {
        this.url = url;
    }

    /** Records that loading this url failed with the given status code and reason. */
    void fail(int statusCode, String reason) {
        failureCode = statusCode;
        failureReason = reason;
        logger.debug(() -> "Load of " + url + " failed: " + statusCode + " " + reason);
    }

    @Override
    public String toString() {
        return "NavigationEntry [url=" + url + ", failureCode=" + failureCode + ", failureReason=" + failureReason + "]";
    }
}
