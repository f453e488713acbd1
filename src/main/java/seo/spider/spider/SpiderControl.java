/*
 * Commands that drive the spider, from starting and pausing a crawl to saving, loading and
 * re-spidering; every method returns void, so no outcome reaches the caller through these calls.
 */
package seo.spider.spider;

import java.io.File;
import java.util.List;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

public interface SpiderControl {
    void startCrawl(StartCrawlRequest crawlRequest);

    void startCrawlAnalysis();

    /**
     * The priority counts only where an implementation uses it, as AsyncSpiderControl does.
     */
    void pauseWithPriority();

    void resume();

    void clearCrawl();

    void respiderUrl(UrlSelectionData selectedUrl);

    void removeUrl(UrlSelectionData selectedUrl);

    void writeStateToDisk(File targetLocation);

    void readStateFromDisk(File folder);

    void continueReadingFromDisk();

    void cancelDiskOperation();

    void readSerpData(SerpData serpData);

    void requestApiData();

    void queueUrls(List<String> urls);

    void handleUrlUpdate(CrawlAnalysisTask crawlAnalysisTask, CrawlProgressListener updateTask);

    void stop();

    void loadStateFiles(File crawlStateFolder, File storageFolder);
}
