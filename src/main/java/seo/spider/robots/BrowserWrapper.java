/*
 * Contract for components that answer robots.txt queries and can be shut down.
 */
package seo.spider.robots;

public interface BrowserWrapper {

    void handle(CrawlTask query);

    void shutdown();
}
