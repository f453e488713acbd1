package seo.spider.spider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.robots.CrawlResult;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Passes crawl task outcomes on until disabled. The spider disables it when a crawl is cleared or
 * replaced, so results of tasks still running for the old crawl are dropped.
 */
class SwitchableResultListener implements ResultListener {
    private static final Logger logger = LogManager.getLogger(SwitchableResultListener.class);

    private final ResultListener delegate;
    private volatile boolean enabled = true;

    SwitchableResultListener(ResultListener delegate) {
        this.delegate = delegate;
    }

    void disable() {
        enabled = false;
    }

    @Override
    public void onSpideredUrl(MemorySpiderUrl url, CrawlResult robotsResult, seo.spider.spider.CrawlResult pageResult) {
        if (enabled) {
            delegate.onSpideredUrl(url, robotsResult, pageResult);
        } else {
            logger.debug(() -> "Dropping result of a previous crawl: " + url.getEncodedUrl());
        }
    }

    @Override
    public void onUrlNotSpidered(MemorySpiderUrl url, CrawlResult robotsResult) {
        if (enabled) {
            delegate.onUrlNotSpidered(url, robotsResult);
        } else {
            logger.debug(() -> "Dropping result of a previous crawl: " + url.getEncodedUrl());
        }
    }
}
