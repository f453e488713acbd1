/*
 * Callbacks fired when a crawl starts, given its analysis task and progress listener, and when the
 * crawl state is reset.
 */
package seo.spider.ui;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import seo.spider.spider.CrawlProgressListener;

public interface CrawlEventListener {
    void onStart(CrawlAnalysisTask task, CrawlProgressListener crawlProgressListener);
    void onReset();
}
