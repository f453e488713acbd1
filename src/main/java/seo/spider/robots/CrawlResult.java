/*
 * Verdict for one URL check: whether it is allowed, a readable reason, and the matching pattern
 * with its line number. Only the sitemap list changes after construction, when RobotsWorker
 * attaches it before delivery.
 */
package seo.spider.robots;

import java.util.Collections;
import java.util.List;

public class CrawlResult {

    private final boolean allowed;
    private final String reason;
    private final String line;
    private final int lineNumber;
    /**
     * Starts as an empty list, so results that never get sitemaps still return a non-null list.
     */
    private List<String> discoveredSitemaps = Collections.emptyList();

    private CrawlResult(boolean allowed, String reason, String line, int lineNumber) {
        this.allowed = allowed;
        this.reason = reason;
        this.line = line;
        this.lineNumber = lineNumber;
    }

    /**
     * Line number 0 and an empty pattern mark an answer that no robots.txt line produced.
     */
    public static CrawlResult allowedWithReason(String reason) {
        return allowed(reason, "", 0);
    }

    public static CrawlResult allowed(String reason, String line, int lineNumber) {
        return new CrawlResult(true, reason, line, lineNumber);
    }

    public static CrawlResult disallowed(String reason, String line, int lineNumber) {
        return new CrawlResult(false, reason, line, lineNumber);
    }

    public boolean isAllowed() {
        return allowed;
    }

    public String getReason() {
        return reason;
    }

    public String getLine() {
        return line;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public List<String> getSitemaps() {
        return discoveredSitemaps;
    }

    /**
     * Stores the given list as is, so later changes to that list show through.
     */
    public void setSitemaps(List<String> discovered) {
        this.discoveredSitemaps = discovered;
    }

    @Override
    public String toString() {
        return "RobotsFileAnswer [mAllowed=" + allowed + ", mReason=" + reason + ", mLine=" + line + ", mLineNumber=" + lineNumber + ", mDiscoveredSitemaps=" + discoveredSitemaps + "]";
    }
}
