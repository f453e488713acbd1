package seo.spider.spider;

import java.util.concurrent.ExecutorService;

import seo.spider.robots.CrawlResult;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Hands crawl task outcomes, which arrive on worker threads, to the spider's main executor, so
 * the spider state handles them one at a time on its own thread.
 */
class ExecutorResultListener implements ResultListener {
    private final ExecutorService executor;
    private final ResultListener delegate;

    ExecutorResultListener(ExecutorService executor, ResultListener delegate) {
        this.executor = executor;
        this.delegate = delegate;
    }

    @Override
    public void onSpideredUrl(MemorySpiderUrl url, CrawlResult robotsResult, seo.spider.spider.CrawlResult pageResult) {
        executor.execute(() -> delegate.onSpideredUrl(url, robotsResult, pageResult));
    }

    @Override
    public void onUrlNotSpidered(MemorySpiderUrl url, CrawlResult robotsResult) {
        executor.execute(() -> delegate.onUrlNotSpidered(url, robotsResult));
    }
}
