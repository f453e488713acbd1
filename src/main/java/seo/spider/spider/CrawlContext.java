/*
 * Bundles the four objects one crawl runs with: the start request, the BrowserWrapper created for
 * it, the SpiderResults queue and a performance monitor. One instance is handed from state to
 * state, for example from PausedState back to SpiderActiveState, so each state works on the same
 * crawl.
 */
package seo.spider.spider;

import seo.spider.robots.BrowserWrapper;

public class CrawlContext implements Crawl {

    private StartCrawlRequest crawlRequest;
    private BrowserWrapper robotsHandler;
    private SpiderResults results;
    private SpiderPerformanceMonitor monitor;

    /**
     * Creates a new SpiderPerformanceMonitor; ReadingFromDiskState uses the other constructor to
     * keep the monitor that came with the loaded crawl.
     */
    public CrawlContext(StartCrawlRequest crawlRequest, BrowserWrapper robotsHandler, SpiderResults results) {
        this(crawlRequest, robotsHandler, results, new SpiderPerformanceMonitor());
    }

    public CrawlContext(StartCrawlRequest crawlRequest, BrowserWrapper robotsHandler, SpiderResults results, SpiderPerformanceMonitor monitor) {
        this.crawlRequest = crawlRequest;
        this.robotsHandler = robotsHandler;
        this.results = results;
        this.monitor = monitor;
    }

    public StartCrawlRequest getCrawlRequest() {
        return crawlRequest;
    }

    public BrowserWrapper getRobotsHandler() {
        return robotsHandler;
    }

    public SpiderResults getResults() {
        return results;
    }

    public SpiderPerformanceMonitor getMonitor() {
        return monitor;
    }
}
