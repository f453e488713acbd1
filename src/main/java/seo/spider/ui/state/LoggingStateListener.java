/*
 * Wraps a UiStateListener and, in every method except resetState and getTitle, writes a log line
 * naming the event and the delegate's current title. It then forwards the call with its arguments
 * unchanged and returns whatever the delegate returns. Arguments themselves are never logged.
 * Progress and performance updates log at debug level and the rest at info. Most messages are
 * built in a supplier, so getTitle is only called on the delegate for the log line when that level
 * is enabled.
 */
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
    /**
     * Assigned only in the constructor, and read by every forwarded call and every message title.
     */
    private UiStateListener delegate;

    /**
     * The delegate is stored as given, and a null delegate makes the first forwarded call throw
     * NullPointerException.
     */
    public LoggingStateListener(UiStateListener delegate) { this.delegate = delegate; }

    @Override
    public void applicationExit() {
        // Logged before forwarding, so the line is written even if the delegate's exit handling
        // never returns.
        log.info(() -> "applicationExit in state: " + delegate.getTitle());
        delegate.applicationExit();
    }

    @Override
    public boolean generateCrawlDiff(File oldCrawl, File newCrawl) {
        log.info(() -> "generateCrawlDiff in state: " + delegate.getTitle());
        // The delegate's boolean is returned unchanged, and neither file is named in the log.
        return delegate.generateCrawlDiff(oldCrawl, newCrawl);
    }

    @Override
    public boolean readStateFromDisk(File source) {
        log.info(() -> "readStateFromDisk in state: " + delegate.getTitle());
        // The result comes straight from the delegate, and the source file is not logged.
        return delegate.readStateFromDisk(source);
    }

    @Override
    public void writeStateToDisk(File target) {
        log.info(() -> "writeStateToDisk in state: " + delegate.getTitle());
        // The target file is passed through without appearing in the log.
        delegate.writeStateToDisk(target);
    }

    @Override
    public void deleteCrawl(Crawl crawl) {
        log.info(() -> "deleteCrawl in state: " + delegate.getTitle());
        // Only the state title is logged, not which crawl is being deleted.
        delegate.deleteCrawl(crawl);
    }

    @Override
    public void resetState() { delegate.resetState(); }

    @Override
    public boolean enterListMode() {
        // The message says switchToListMode while the method is enterListMode, so logs must be
        // searched by the message text.
        log.info(() -> "switchToListMode in state: " + delegate.getTitle());
        return delegate.enterListMode();
    }

    @Override
    public boolean enterSpiderMode() {
        // Same naming pattern: logs switchToSpiderMode and returns the delegate's boolean.
        log.info(() -> "switchToSpiderMode in state: " + delegate.getTitle());
        return delegate.enterSpiderMode();
    }

    @Override
    public boolean enterSerpMode() {
        // Logged as switchToSERPMode, with the result passed back untouched.
        log.info(() -> "switchToSERPMode in state: " + delegate.getTitle());
        return delegate.enterSerpMode();
    }

    @Override
    public boolean enterCrawlDiffMode() {
        log.info(() -> "switchToCrawlDiffMode in state: " + delegate.getTitle());
        return delegate.enterCrawlDiffMode();
    }

    @Override
    public void updateSpiderProgress(SpiderProgress progress) {
        // Logged at debug, like every progress and performance update here, so these lines appear
        // only when debug is enabled.
        log.debug(() -> "spiderProgressUpdate in state: " + delegate.getTitle());
        delegate.updateSpiderProgress(progress);
    }

    @Override
    public void onPerformance(SpiderPerformance perf) {
        // Debug level as well, and the performance object itself is not logged.
        log.debug(() -> "spiderPerformanceUpdate in state: " + delegate.getTitle());
        delegate.onPerformance(perf);
    }

    @Override
    public void onLowMemory() {
        // Resource and license warnings log at info, so they appear whenever info is enabled.
        log.info(() -> "spiderLowMemoryIndication in state: " + delegate.getTitle());
        delegate.onLowMemory();
    }

    @Override
    public void onHighDiskUsage() {
        log.info(() -> "spiderHighDiskUsageIndication in state: " + delegate.getTitle());
        delegate.onHighDiskUsage();
    }

    @Override
    public void onLicenseLimitExceeded() {
        log.info(() -> "spiderLicenseLimitExceeded in state: " + delegate.getTitle());
        delegate.onLicenseLimitExceeded();
    }

    @Override
    public void onSpiderComplete() {
        log.info(() -> "spiderComplete in state: " + delegate.getTitle());
        // Completion events share the form label, then " in state: ", then the delegate title.
        delegate.onSpiderComplete();
    }

    @Override
    public void onPauseComplete() {
        log.info(() -> "spiderPauseComplete in state: " + delegate.getTitle());
        delegate.onPauseComplete();
    }

    @Override
    public void updateUnprocessedProgress(Progress progress) {
        // The message spells updateUnprocessProgress, which differs from the method name.
        log.debug(() -> "updateUnprocessProgress in state: " + delegate.getTitle());
        delegate.updateUnprocessedProgress(progress);
    }

    @Override
    public void onRespiderComplete() {
        log.info(() -> "respiderComplete in state: " + delegate.getTitle());
        delegate.onRespiderComplete();
    }

    @Override
    public void onRemoveComplete() {
        log.info(() -> "removeComplete in state: " + delegate.getTitle());
        delegate.onRemoveComplete();
    }

    @Override
    public void onClearComplete() {
        log.info(() -> "clearComplete in state: " + delegate.getTitle());
        delegate.onClearComplete();
    }

    @Override
    public void onCrawlAnalysisStarted() {
        // Unlike the others, this uses a parameterized message with getTitle evaluated eagerly, so
        // the title is fetched even when info is off. For a title T, the line reads
        // "crawlAnalysisStarted in stateT: ".
        log.info("crawlAnalysisStarted in state{}: ", delegate.getTitle());
        delegate.onCrawlAnalysisStarted();
    }

    @Override
    public void updateAnalysisProgress(Progress progress) {
        // Debug level, as with the other progress updates.
        log.debug(() -> "crawlAnalysisProgressUpdate in state: " + delegate.getTitle());
        delegate.updateAnalysisProgress(progress);
    }

    @Override
    public void onCrawlAnalysisStopped() {
        log.info(() -> "crawlAnalysisStopped in state: " + delegate.getTitle());
        delegate.onCrawlAnalysisStopped();
    }

    @Override
    public void onCrawlAnalysisComplete() {
        log.info(() -> "crawlAnalysisComplete in state: " + delegate.getTitle());
        delegate.onCrawlAnalysisComplete();
    }

    @Override
    public void onCrawlAnalysisCleared() {
        log.info(() -> "crawlAnalysisCleared in state: " + delegate.getTitle());
        delegate.onCrawlAnalysisCleared();
    }

    @Override
    public void onPreambleLoaded(CrawlFilePreamble preamble) {
        log.info(() -> "loadPreambleSuccess in state: " + delegate.getTitle());
        // Load events log as loadPreambleSuccess, loadSuccess and so on rather than under their
        // method names.
        delegate.onPreambleLoaded(preamble);
    }

    @Override
    public void onLoadSuccess(CrawlLoadData crawlLoadData) {
        log.info(() -> "loadSuccess in state: " + delegate.getTitle());
        delegate.onLoadSuccess(crawlLoadData);
    }

    @Override
    public void onCrawlError(LoadFailureData loadFailureData) {
        log.info(() -> "loadFailure in state: " + delegate.getTitle());
        // A crawl error is logged under the label loadFailure, and its details go only to the
        // delegate.
        delegate.onCrawlError(loadFailureData);
    }

    @Override
    public void onLoadCancelled() {
        log.info(() -> "loadCancelled in state: " + delegate.getTitle());
        delegate.onLoadCancelled();
    }

    @Override
    public void updateLoadProgress(Progress progress) {
        log.debug(() -> "loadProgressUpdate in state: " + delegate.getTitle());
        // Load progress logs at debug.
        delegate.updateLoadProgress(progress);
    }

    @Override
    public void onSaveSuccess(SaveSuccessEvent saveSuccessEvent) {
        log.info(() -> "saveSuccess in state: " + delegate.getTitle());
        // Save outcomes log at info, and the event objects are not written out.
        delegate.onSaveSuccess(saveSuccessEvent);
    }

    @Override
    public void onSaveFailure(FlaggedValue flaggedFile) {
        log.info(() -> "saveFailure in state: " + delegate.getTitle());
        delegate.onSaveFailure(flaggedFile);
    }

    @Override
    public void onSaveCancelled(SaveCancelledEvent saveCancelledEvent) {
        log.info(() -> "saveCancelled in state: " + delegate.getTitle());
        delegate.onSaveCancelled(saveCancelledEvent);
    }

    @Override
    public void updateSaveProgress(Progress progress) {
        log.debug(() -> "saveProgressUpdate in state: " + delegate.getTitle());
        // Save progress logs at debug.
        delegate.updateSaveProgress(progress);
    }

    @Override
    public void updateProgress(Progress progress) {
        log.debug(() -> "apiAggregatedProgressUpdate in state: " + delegate.getTitle());
        // Logged as apiAggregatedProgressUpdate at debug level.
        delegate.updateProgress(progress);
    }

    @Override
    public void updateStatusProgress(String key, Progress progress) {
        log.debug(() -> "externalApiProgressUpdate in state: " + delegate.getTitle());
        // The key is forwarded but not logged.
        delegate.updateStatusProgress(key, progress);
    }

    @Override
    public void onMessage(String key, String error) {
        // Logged as externalApiFailure, and neither the key nor the error text appears in the log.
        log.info(() -> "externalApiFailure in state: " + delegate.getTitle());
        delegate.onMessage(key, error);
    }

    @Override
    public void showNoCredits(String key) {
        log.info(() -> "externalApiNoCredits in state: " + delegate.getTitle());
        delegate.showNoCredits(key);
    }

    @Override
    public void setApiConnected(boolean status) {
        // The connection flag is forwarded but not recorded.
        log.info(() -> "apiAggregatedConnectedStatus in state: " + delegate.getTitle());
        delegate.setApiConnected(status);
    }

    @Override
    public void setApiAccountConnected(String key, boolean status) {
        log.info(() -> "externalApiAccountConnected in state: " + delegate.getTitle());
        delegate.setApiAccountConnected(key, status);
    }

    @Override
    public void startCrawlFromUrl(String url) {
        log.info(() -> "startSpiderFromUrl in state: " + delegate.getTitle());
        // Only the event label is logged, not the start URL.
        delegate.startCrawlFromUrl(url);
    }

    @Override
    public void startListCrawl(List<UrlListItem> startUrls) {
        log.info(() -> "startSpiderFromUrlList in state: " + delegate.getTitle());
        // The URL list is passed on as the same list object.
        delegate.startListCrawl(startUrls);
    }

    @Override
    public void startCrawlFromListFile(File urlListFile) {
        log.info(() -> "startSpiderFromUrlListFile in state: " + delegate.getTitle());
        delegate.startCrawlFromListFile(urlListFile);
    }

    @Override
    public void startBatchCrawl(List<SerpLine> startSerpLines) {
        log.info(() -> "startSpiderFromSerpLines in state: " + delegate.getTitle());
        // The SERP lines are forwarded as given, and only their event label is logged.
        delegate.startBatchCrawl(startSerpLines);
    }

    @Override
    public void importListFile(File file) {
        log.info(() -> "startSpiderFromDragAndDropFile in state: " + delegate.getTitle());
        // Logged as startSpiderFromDragAndDropFile, and the file is forwarded unchanged.
        delegate.importListFile(file);
    }

    @Override
    public void importSerpFile(File file) {
        log.info(() -> "startSpiderFromDragAndDropSerpFile in state: " + delegate.getTitle());
        delegate.importSerpFile(file);
    }

    @Override
    public void startCrawlAnalysis() {
        log.info(() -> "startCrawlAnalysis in state: " + delegate.getTitle());
        delegate.startCrawlAnalysis();
    }

    @Override
    public void startRefilter(CrawlAnalysisTask task, CrawlProgressListener progressListener) {
        log.info(() -> "startRefilter in state: " + delegate.getTitle());
        // Both the task and its progress listener are forwarded as given.
        delegate.startRefilter(task, progressListener);
    }

    @Override
    public void stopRefilter() {
        log.info(() -> "stopRefilter in state: " + delegate.getTitle());
        delegate.stopRefilter();
    }

    @Override
    public void pauseSpider() {
        log.info(() -> "pauseSpider in state: " + delegate.getTitle());
        delegate.pauseSpider();
    }

    @Override
    public void resumeSpider() {
        log.info(() -> "resumeSpider in state: " + delegate.getTitle());
        delegate.resumeSpider();
    }

    @Override
    public void clearSpider() {
        log.info(() -> "clearSpider in state: " + delegate.getTitle());
        delegate.clearSpider();
    }

    @Override
    public void respiderUrls(List<UrlRecord> itemsToRespider) {
        log.info(() -> "respider in state: " + delegate.getTitle());
        // The list of records is handed on without copying.
        delegate.respiderUrls(itemsToRespider);
    }

    @Override
    public void removeUrls(List<UrlRecord> items) {
        log.info(() -> "remove in state: " + delegate.getTitle());
        delegate.removeUrls(items);
    }

    @Override
    public void requestApiData() {
        log.info(() -> "requestApiData in state: " + delegate.getTitle());
        delegate.requestApiData();
    }

    @Override
    public void stopCrawlAnalysis() {
        log.info(() -> "stopCrawlAnalysis in state: " + delegate.getTitle());
        delegate.stopCrawlAnalysis();
    }

    @Override
    public void setAutoAnalysisEnabled(boolean enabled) { log.info(() -> "autoAnalysisEnabled in state: " + delegate.getTitle());
        delegate.setAutoAnalysisEnabled(enabled);
    }

    @Override
    public void exportStarted() {
        // Export messages omit the word "in" before "state".
        log.info(() -> "exportStarted state: " + delegate.getTitle());
        delegate.exportStarted();
    }

    @Override
    public void exportCompleted() {
        log.info(() -> "exportCompleted state: " + delegate.getTitle());
        delegate.exportCompleted();
    }

    @Override
    public void onFileLoaded(String filePath) {
        // A loaded file is logged as diffLoadSuccess, and the path is not written.
        log.info(() -> "diffLoadSuccess state: " + delegate.getTitle());
        delegate.onFileLoaded(filePath);
    }

    @Override
    public void onCrawlDiffFailed(LoadFailureData failure) {
        log.info(() -> "diffLoadFailed state: " + delegate.getTitle());
        delegate.onCrawlDiffFailed(failure);
    }

    @Override
    public void onCrawlDiffCancelled() {
        log.info(() -> "diffLoadCancelled state: " + delegate.getTitle());
        delegate.onCrawlDiffCancelled();
    }

    @Override
    public void updateCrawlDiffProgress(Progress progress) {
        log.debug(() -> "diffLoadProgressUpdate state: " + delegate.getTitle());
        // Diff load progress logs at debug.
        delegate.updateCrawlDiffProgress(progress);
    }

    @Override
    public String getTitle() { return delegate.getTitle(); }

    @Override
    public void pause() {
        log.info(() -> "pause in state: " + delegate.getTitle());
        // Plain control calls log at info under their own method names.
        delegate.pause();
    }

    @Override
    public void resume() {
        log.info(() -> "resume in state: " + delegate.getTitle());
        delegate.resume();
    }

    @Override
    public void clear() {
        log.info(() -> "clear in state: " + delegate.getTitle());
        delegate.clear();
    }

    @Override
    public void refresh() {
        log.info(() -> "refresh in state: " + delegate.getTitle());
        delegate.refresh();
    }

    @Override
    public boolean isSortable() {
        // Query methods log at info on every call, so each check writes a line whenever info is
        // enabled.
        log.info(() -> "isSortable in state: " + delegate.getTitle());
        return delegate.isSortable();
    }

    @Override
    public boolean isFilterable() {
        log.info(() -> "isFilterable in state: " + delegate.getTitle());
        return delegate.isFilterable();
    }

    @Override
    public boolean isExportable() {
        log.info(() -> "isExportable in state: " + delegate.getTitle());
        // The export capability answer is returned directly from the delegate.
        return delegate.isExportable();
    }

    @Override
    public boolean isSearchable() {
        log.info(() -> "isSearchable in state: " + delegate.getTitle());
        return delegate.isSearchable();
    }

    @Override
    public boolean isCrawling() {
        log.info(() -> "isCrawling in state: " + delegate.getTitle());
        // The crawling flag is logged and then returned unchanged.
        return delegate.isCrawling();
    }

    @Override
    public boolean isPaused() {
        log.info(() -> "isPaused in state: " + delegate.getTitle());
        return delegate.isPaused();
    }

    @Override
    public boolean isStopped() {
        log.info(() -> "isStopped in state: " + delegate.getTitle());
        return delegate.isStopped();
    }

    @Override
    public boolean isFinished() {
        log.info(() -> "isFinished in state: " + delegate.getTitle());
        // Like the other state queries, this logs before returning the delegate's answer.
        return delegate.isFinished();
    }
}
