/*
 * Callbacks a crawl task uses to report start, pause, cancel and progress updates.
 */
package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

public interface CrawlProgressListener {
    void onStart();

    void onPause();

    void onCancel();

    void onProgressUpdate(Progress cp);
}
