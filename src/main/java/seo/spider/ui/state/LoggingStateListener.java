package seo.spider.ui.state;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.io.SerpLine;
import seo.spider.io.UrlListItem;
import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.CrawlProgressListener;
import seo.spider.spider.FlaggedValue;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.SaveCancelledEvent;
import seo.spider.spider.SaveSuccessEvent;
import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.utils.utils.Progress;

/**
 * {@link UiStateListener} that logs events before passing them on to a delegate.
 * <pre>
 * {@code
 * MyUiStateListener someDelegate = new MyUiStateListener();
 * UiStateListener mainStateListener = new LoggingStateListener(someDelegate);
 * }
 * </pre>
 */
public class LoggingStateListener implements UiStateListener {
    private static final Logger log = LogManager.getLogger(LoggingStateListener.class);
    private UiStateListener delegate;

    public LoggingStateListener(UiStateListener delegate) { this.delegate = delegate; }

    @Override
    public void applicationExit() {
        log.info(() -> "applicationExit in state: " + delegate.getStateName());
        delegate.applicationExit();
    }

    @Override
    public boolean generateCrawlDiff(File oldCrawl, File newCrawl) {
        log.info(() -> "generateCrawlDiff in state: " + delegate.getStateName());
        return delegate.generateCrawlDiff(oldCrawl, newCrawl);
    }

    @Override
    public boolean readStateFromDisk(File source) {
        log.info(() -> "readStateFromDisk in state: " + delegate.getStateName());
        return delegate.readStateFromDisk(source);
    }

    @Override
    public void writeStateToDisk(File target) {
        log.info(() -> "writeStateToDisk in state: " + delegate.getStateName());
        delegate.writeStateToDisk(target);
    }

    @Override
    public void deleteCrawl(Crawl crawl) {
        log.info(() -> "deleteCrawl in state: " + delegate.getStateName());
        delegate.deleteCrawl(crawl);
    }

    @Override
    public void resetState() { delegate.resetState(); }

    @Override
    public boolean switchToListMode() {
        log.info(() -> "switchToListMode in state: " + delegate.getStateName());
        return delegate.switchToListMode();
    }

    @Override
    public boolean switchToSpiderMode() {
        log.info(() -> "switchToSpiderMode in state: " + delegate.getStateName());
        return delegate.switchToSpiderMode();
    }

    @Override
    public boolean switchToSERPMode() {
        log.info(() -> "switchToSERPMode in state: " + delegate.getStateName());
        return delegate.switchToSERPMode();
    }

    @Override
    public boolean switchToCrawlDiffMode() {
        log.info(() -> "switchToCrawlDiffMode in state: " + delegate.getStateName());
        return delegate.switchToCrawlDiffMode();
    }

    @Override
    public void spiderProgressUpdate(SpiderProgress progress) {
        log.debug(() -> "spiderProgressUpdate in state: " + delegate.getStateName());
        delegate.spiderProgressUpdate(progress);
    }

    @Override
    public void spiderPerformanceUpdate(SpiderPerformance perf) {
        log.debug(() -> "spiderPerformanceUpdate in state: " + delegate.getStateName());
        delegate.spiderPerformanceUpdate(perf);
    }

    @Override
    public void spiderLowMemoryIndication() {
        log.info(() -> "spiderLowMemoryIndication in state: " + delegate.getStateName());
        delegate.spiderLowMemoryIndication();
    }

    @Override
    public void spiderHighDiskUsageIndication() {
        log.info(() -> "spiderHighDiskUsageIndication in state: " + delegate.getStateName());
        delegate.spiderHighDiskUsageIndication();
    }

    @Override
    public void spiderLicenseLimitExceeded() {
        log.info(() -> "spiderLicenseLimitExceeded in state: " + delegate.getStateName());
        delegate.spiderLicenseLimitExceeded();
    }

    @Override
    public void spiderComplete() {
        log.info(() -> "spiderComplete in state: " + delegate.getStateName());
        delegate.spiderComplete();
    }

    @Override
    public void spiderPauseComplete() {
        log.info(() -> "spiderPauseComplete in state: " + delegate.getStateName());
        delegate.spiderPauseComplete();
    }

    @Override
    public void updateUnprocessProgress(Progress progress) {
        log.debug(() -> "updateUnprocessProgress in state: " + delegate.getStateName());
        delegate.updateUnprocessProgress(progress);
    }

    @Override
    public void respiderComplete() {
        log.info(() -> "respiderComplete in state: " + delegate.getStateName());
        delegate.respiderComplete();
    }

    @Override
    public void removeComplete() {
        log.info(() -> "removeComplete in state: " + delegate.getStateName());
        delegate.removeComplete();
    }

    @Override
    public void clearComplete() {
        log.info(() -> "clearComplete in state: " + delegate.getStateName());
        delegate.clearComplete();
    }

    @Override
    public void crawlAnalysisStarted() {
        log.info("crawlAnalysisStarted in state{}: ", delegate.getStateName());
        delegate.crawlAnalysisStarted();
    }

    @Override
    public void crawlAnalysisProgressUpdate(Progress progress) {
        log.debug(() -> "crawlAnalysisProgressUpdate in state: " + delegate.getStateName());
        delegate.crawlAnalysisProgressUpdate(progress);
    }

    @Override
    public void crawlAnalysisStopped() {
        log.info(() -> "crawlAnalysisStopped in state: " + delegate.getStateName());
        delegate.crawlAnalysisStopped();
    }

    @Override
    public void crawlAnalysisComplete() {
        log.info(() -> "crawlAnalysisComplete in state: " + delegate.getStateName());
        delegate.crawlAnalysisComplete();
    }

    @Override
    public void crawlAnalysisCleared() {
        log.info(() -> "crawlAnalysisCleared in state: " + delegate.getStateName());
        delegate.crawlAnalysisCleared();
    }

    @Override
    public void loadPreambleSuccess(CrawlFilePreamble preamble) {
        log.info(() -> "loadPreambleSuccess in state: " + delegate.getStateName());
        delegate.loadPreambleSuccess(preamble);
    }

    @Override
    public void loadSuccess(CrawlLoadData crawlLoadData) {
        log.info(() -> "loadSuccess in state: " + delegate.getStateName());
        delegate.loadSuccess(crawlLoadData);
    }

    @Override
    public void loadFailure(LoadFailureData loadFailureData) {
        log.info(() -> "loadFailure in state: " + delegate.getStateName());
        delegate.loadFailure(loadFailureData);
    }

    @Override
    public void loadCancelled() {
        log.info(() -> "loadCancelled in state: " + delegate.getStateName());
        delegate.loadCancelled();
    }

    @Override
    public void loadProgressUpdate(Progress progress) {
        log.debug(() -> "loadProgressUpdate in state: " + delegate.getStateName());
        delegate.loadProgressUpdate(progress);
    }

    @Override
    public void saveSuccess(SaveSuccessEvent saveSuccessEvent) {
        log.info(() -> "saveSuccess in state: " + delegate.getStateName());
        delegate.saveSuccess(saveSuccessEvent);
    }

    @Override
    public void saveFailure(FlaggedValue flaggedFile) {
        log.info(() -> "saveFailure in state: " + delegate.getStateName());
        delegate.saveFailure(flaggedFile);
    }

    @Override
    public void saveCancelled(SaveCancelledEvent saveCancelledEvent) {
        log.info(() -> "saveCancelled in state: " + delegate.getStateName());
        delegate.saveCancelled(saveCancelledEvent);
    }

    @Override
    public void saveProgressUpdate(Progress progress) {
        log.debug(() -> "saveProgressUpdate in state: " + delegate.getStateName());
        delegate.saveProgressUpdate(progress);
    }

    @Override
    public void apiAggregatedProgressUpdate(Progress progress) {
        log.debug(() -> "apiAggregatedProgressUpdate in state: " + delegate.getStateName());
        delegate.apiAggregatedProgressUpdate(progress);
    }

    @Override
    public void externalApiProgressUpdate(String key, Progress progress) {
        log.debug(() -> "externalApiProgressUpdate in state: " + delegate.getStateName());
        delegate.externalApiProgressUpdate(key, progress);
    }

    @Override
    public void externalApiFailure(String key, String error) {
        log.info(() -> "externalApiFailure in state: " + delegate.getStateName());
        delegate.externalApiFailure(key, error);
    }

    @Override
    public void externalApiNoCredits(String key) {
        log.info(() -> "externalApiNoCredits in state: " + delegate.getStateName());
        delegate.externalApiNoCredits(key);
    }

    @Override
    public void apiAggregatedConnectedStatus(boolean status) {
        log.info(() -> "apiAggregatedConnectedStatus in state: " + delegate.getStateName());
        delegate.apiAggregatedConnectedStatus(status);
    }

    @Override
    public void externalApiAccountConnected(String key, boolean status) {
        log.info(() -> "externalApiAccountConnected in state: " + delegate.getStateName());
        delegate.externalApiAccountConnected(key, status);
    }

    @Override
    public void startSpiderFromUrl(String url) {
        log.info(() -> "startSpiderFromUrl in state: " + delegate.getStateName());
        delegate.startSpiderFromUrl(url);
    }

    @Override
    public void startSpiderFromUrlList(List<UrlListItem> startUrls) {
        log.info(() -> "startSpiderFromUrlList in state: " + delegate.getStateName());
        delegate.startSpiderFromUrlList(startUrls);
    }

    @Override
    public void startSpiderFromUrlListFile(File urlListFile) {
        log.info(() -> "startSpiderFromUrlListFile in state: " + delegate.getStateName());
        delegate.startSpiderFromUrlListFile(urlListFile);
    }

    @Override
    public void startSpiderFromSerpLines(List<SerpLine> startSerpLines) {
        log.info(() -> "startSpiderFromSerpLines in state: " + delegate.getStateName());
        delegate.startSpiderFromSerpLines(startSerpLines);
    }

    @Override
    public void startSpiderFromDragAndDropFile(File file) {
        log.info(() -> "startSpiderFromDragAndDropFile in state: " + delegate.getStateName());
        delegate.startSpiderFromDragAndDropFile(file);
    }

    @Override
    public void startSpiderFromDragAndDropSerpFile(File file) {
        log.info(() -> "startSpiderFromDragAndDropSerpFile in state: " + delegate.getStateName());
        delegate.startSpiderFromDragAndDropSerpFile(file);
    }

    @Override
    public void startCrawlAnalysis() {
        log.info(() -> "startCrawlAnalysis in state: " + delegate.getStateName());
        delegate.startCrawlAnalysis();
    }

    @Override
    public void startRefilter(CrawlAnalysisTask task, CrawlProgressListener progressListener) {
        log.info(() -> "startRefilter in state: " + delegate.getStateName());
        delegate.startRefilter(task, progressListener);
    }

    @Override
    public void stopRefilter() {
        log.info(() -> "stopRefilter in state: " + delegate.getStateName());
        delegate.stopRefilter();
    }

    @Override
    public void pauseSpider() {
        log.info(() -> "pauseSpider in state: " + delegate.getStateName());
        delegate.pauseSpider();
    }

    @Override
    public void resumeSpider() {
        log.info(() -> "resumeSpider in state: " + delegate.getStateName());
        delegate.resumeSpider();
    }

    @Override
    public void clearSpider() {
        log.info(() -> "clearSpider in state: " + delegate.getStateName());
        delegate.clearSpider();
    }

    @Override
    public void respider(List<UrlRecord> itemsToRespider) {
        log.info(() -> "respider in state: " + delegate.getStateName());
        delegate.respider(itemsToRespider);
    }

    @Override
    public void removeItems(List<UrlRecord> items) {
        log.info(() -> "remove in state: " + delegate.getStateName());
        delegate.removeItems(items);
    }

    @Override
    public void requestApiData() {
        log.info(() -> "requestApiData in state: " + delegate.getStateName());
        delegate.requestApiData();
    }

    @Override
    public void stopCrawlAnalysis() {
        log.info(() -> "stopCrawlAnalysis in state: " + delegate.getStateName());
        delegate.stopCrawlAnalysis();
    }

    @Override
    public void autoAnalysisEnabled(boolean enabled) { log.info(() -> "autoAnalysisEnabled in state: " + delegate.getStateName());
        delegate.autoAnalysisEnabled(enabled);
    }

    @Override
    public void exportStarted() {
        log.info(() -> "exportStarted state: " + delegate.getStateName());
        delegate.exportStarted();
    }

    @Override
    public void exportCompleted() {
        log.info(() -> "exportCompleted state: " + delegate.getStateName());
        delegate.exportCompleted();
    }

    @Override
    public void diffLoadSuccess(String filePath) {
        log.info(() -> "diffLoadSuccess state: " + delegate.getStateName());
        delegate.diffLoadSuccess(filePath);
    }

    @Override
    public void diffLoadFailed(LoadFailureData failure) {
        log.info(() -> "diffLoadFailed state: " + delegate.getStateName());
        delegate.diffLoadFailed(failure);
    }

    @Override
    public void diffLoadCancelled() {
        log.info(() -> "diffLoadCancelled state: " + delegate.getStateName());
        delegate.diffLoadCancelled();
    }

    @Override
    public void diffLoadProgressUpdate(Progress progress) {
        log.debug(() -> "diffLoadProgressUpdate state: " + delegate.getStateName());
        delegate.diffLoadProgressUpdate(progress);
    }

    @Override
    public String getStateName() { return delegate.getStateName(); }
}
