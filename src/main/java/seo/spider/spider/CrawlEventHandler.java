/*
 * Receives the robots answer for a crawl task that either ran or was skipped.
 */
package seo.spider.spider;

import seo.spider.robots.CrawlResult;

public interface CrawlEventHandler {
    void onTaskComplete(CrawlResult results);

    void onTaskSkipped(CrawlResult results);
}
