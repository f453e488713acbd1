/*
 * Callbacks a crawl reader uses: onStart after the header, onProgress while reading, then
 * onLoaded, onError or onCancelled.
 */
package uk.co.mivotor.seospider.upgrade;

import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.LoadFailureData;

import uk.co.mivotor.utils.utils.Progress;

public interface CrawlLoadListener {
    void onError(LoadFailureData loadFailureData);

    void onStart(CrawlFilePreamble crawlFilePreamble);

    void onLoaded(CrawlLoadData crawlLoadData);

    void onCancelled();

    void onProgress(Progress progress);
}
