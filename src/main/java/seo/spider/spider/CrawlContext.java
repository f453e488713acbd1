package seo.spider.spider;

import seo.spider.robots.BrowserWrapper;

public class CrawlContext implements Crawl {

    private StartCrawlRequest crawlRequest;
    private BrowserWrapper config;
    private SpiderResults results;
    private SpiderPerformanceMonitor monitor;

    public CrawlContext(StartCrawlRequest crawlRequest, BrowserWrapper config, SpiderResults results) {
        this(crawlRequest, config, results, new SpiderPerformanceMonitor());
    }

    public CrawlContext(StartCrawlRequest crawlRequest, BrowserWrapper config, SpiderResults results, SpiderPerformanceMonitor monitor) {
        this.crawlRequest = crawlRequest;
        this.config = config;
        this.results = results;
        this.monitor = monitor;
    }

    public StartCrawlRequest getCrawlRequest() {
        return crawlRequest;
    }

    public BrowserWrapper getCrawler() {
        return config;
    }

    public BrowserWrapper getConfig() {
        return config;
    }

    public SpiderResults getResults() {
        return results;
    }

    public SpiderPerformanceMonitor getMonitor() {
        return monitor;
    }
}
