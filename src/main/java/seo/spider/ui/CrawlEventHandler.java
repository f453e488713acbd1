package seo.spider.ui;

/**
 * What the window's current state says about the crawl: running, paused, stopped or finished.
 */
public interface CrawlEventHandler {
    boolean isCrawling();

    boolean isPaused();

    boolean isStopped();

    boolean isFinished();
}
