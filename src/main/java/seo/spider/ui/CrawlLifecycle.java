/*
 * Callback pair for a crawl starting and stopping.
 */
package seo.spider.ui;

public interface CrawlLifecycle {

    void onStart();

    void onStop();

}
