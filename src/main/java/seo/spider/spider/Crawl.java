package seo.spider.spider;

/**
 * A crawl as storage sees it when saving or post-processing it: its start request, its run state
 * and its performance monitor. {@link CrawlContext} is the crawl.
 */
public interface Crawl {
    StartCrawlRequest getCrawlRequest();

    SpiderResults getResults();

    SpiderPerformanceMonitor getMonitor();
}
