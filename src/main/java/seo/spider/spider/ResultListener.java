package seo.spider.spider;

import seo.spider.robots.CrawlResult;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Receives the outcome of each crawl task: the page was fetched (with the robots.txt answer and
 * what the page gave), or robots.txt kept it from being fetched.
 */
public interface ResultListener {
    void onSpideredUrl(MemorySpiderUrl url, CrawlResult robotsResult, seo.spider.spider.CrawlResult pageResult);

    void onUrlNotSpidered(MemorySpiderUrl url, CrawlResult robotsResult);
}
