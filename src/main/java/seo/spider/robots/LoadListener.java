/*
 * Receives a query's verdict as either allowed or blocked.
 */
package seo.spider.robots;

public interface LoadListener {
    void onAllowed(CrawlResult result);
    void onBlocked(CrawlResult result);
}
