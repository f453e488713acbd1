package seo.spider.spider;

/**
 * The queue of a crawl's urls (see {@link SpiderResults}).
 */
public interface CrawlQueue extends SpiderResults {
}
