/*
 * Receives the robots answer for a crawl task that either ran or was skipped.
 */
package seo.spider.spider;

import seo.spider.robots.RobotsAnswer;

public interface CrawlEventHandler {
    void onTaskComplete(RobotsAnswer results);

    void onTaskSkipped(RobotsAnswer results);
}
