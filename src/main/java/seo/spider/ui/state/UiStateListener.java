/*
 * Contract for the view that UI states drive. It combines the spider, setting, progress, flag,
 * lifecycle and crawl-project callbacks, and adds file checks, copy and load, the crawl record
 * setter, spider idle notice and the disk warning.
 */
package seo.spider.ui.state;

import java.util.List;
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
import uk.co.mivotor.utils.utils.Progress;

import java.io.File;

import seo.spider.spider.ProgressListener;
import seo.spider.spider.SettingListener;
import seo.spider.spider.SpiderEventListener;
import seo.spider.ui.CrawlEventHandler;
import seo.spider.ui.CrawlEventListener;
import seo.spider.ui.CrawlLifecycle;
import seo.spider.ui.FlagListener;
import seo.spider.ui.Refreshable;
import seo.spider.ui.UrlListActions;
import seo.spider.ui.ViewFlags;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.ui.crawls.CrawlProjectsCallbacks;

public interface UiStateListener extends SpiderEventListener, SettingListener, ProgressListener,
        ViewFlags, CrawlEventListener, UrlListActions,
        Refreshable, FlagListener, CrawlLifecycle, CrawlProjectsCallbacks, CrawlEventHandler {

    String getTitle();

    boolean generateCrawlDiff(File fileFrom, File fileTo);

    boolean readStateFromDisk(File file);

    void writeStateToDisk(File file);

    /**
     * The user asks to end the program (File > Exit, the window's close button).
     */

    void applicationExit();

    boolean enterListMode();

    boolean enterSpiderMode();

    boolean enterSerpMode();

    boolean enterCrawlDiffMode();

    void startCrawlFromUrl(String startURL);

    void startListCrawl(List<UrlListItem> urls);

    void startBatchCrawl(List<SerpLine> serpLines);

    void importListFile(File openFile);

    void importSerpFile(File openFile);

    void resetState();

    void startCrawlFromListFile(File openFile);

    void pauseSpider();

    void resumeSpider();

    void clearSpider();

    void deleteCrawl(Crawl project);

    void onSpiderComplete();

    void onPauseComplete();

    void updateSpiderProgress(SpiderProgress progress);

    void onPerformance(SpiderPerformance performance);

    void onLowMemory();

    void onHighDiskUsage();

    void onLicenseLimitExceeded();

    void respiderUrls(List<UrlRecord> list);

    void updateUnprocessedProgress(Progress progress);

    void onRespiderComplete();

    void removeUrls(List<UrlRecord> list);

    void onRemoveComplete();

    void onClearComplete();

    void requestApiData();

    void startCrawlAnalysis();

    void onCrawlAnalysisStarted();

    void updateAnalysisProgress(Progress progress);

    void stopCrawlAnalysis();

    void onCrawlAnalysisStopped();

    void onCrawlAnalysisComplete();

    void onCrawlAnalysisCleared();

    void onPreambleLoaded(CrawlFilePreamble preamble);

    void onLoadSuccess(CrawlLoadData data);

    void onCrawlError(LoadFailureData failureData);

    void onLoadCancelled();

    void updateLoadProgress(Progress progress);

    void onSaveSuccess(SaveSuccessEvent success);

    void onSaveFailure(FlaggedValue failure);

    void onSaveCancelled(SaveCancelledEvent cancelEvent);

    void updateSaveProgress(Progress progress);

    void onFileLoaded(String file);

    void onCrawlDiffFailed(LoadFailureData failureData);

    void onCrawlDiffCancelled();

    void updateCrawlDiffProgress(Progress progress);

    void setApiConnected(boolean connected);

    void setApiAccountConnected(String apiName, boolean connected);

    void startRefilter(CrawlAnalysisTask task, CrawlProgressListener listener);

    void stopRefilter();

    void updateProgress(Progress progress);

    void updateStatusProgress(String externalApiName, Progress progress);

    void showNoCredits(String externalApiName);

    void onMessage(String title, String message);

    void setAutoAnalysisEnabled(boolean enabled);

    void exportStarted();

    void exportCompleted();

    /*
     * The spider, progress, setting, flag, lifecycle, list and crawl-project callbacks this
     * contract inherits reach the named events above. Where two inherited interfaces declare the
     * same method (onStart, onStop, onReset, onProgress, onStatus), the spider callback wins; the
     * window hands the other source its own listener.
     */
    @Override
    default void onSpiderProgress(SpiderProgress spiderProgress) { updateSpiderProgress(spiderProgress); }

    @Override
    default void onStart() { onLowMemory(); }

    @Override
    default void onDiskLow() { onHighDiskUsage(); }

    @Override
    default void onStop() { onLicenseLimitExceeded(); }

    @Override
    default void onFinished() { onSpiderComplete(); }

    @Override
    default void onPaused() { onPauseComplete(); }

    @Override
    default void onProgressUpdate(Progress progress) { updateUnprocessedProgress(progress); }

    @Override
    default void onResumed() { onRespiderComplete(); }

    @Override
    default void onUrlsRemoved() { onRemoveComplete(); }

    @Override
    default void onAborted() { onClearComplete(); }

    @Override
    default void onAnalysisStarted() { onCrawlAnalysisStarted(); }

    @Override
    default void onProgress(Progress progress) { updateAnalysisProgress(progress); }

    @Override
    default void onAnalysisStopped() { onCrawlAnalysisStopped(); }

    @Override
    default void onAnalysisFinished() { onCrawlAnalysisComplete(); }

    @Override
    default void onReset() { onCrawlAnalysisCleared(); }

    @Override
    default void onLoadStart(CrawlFilePreamble preamble) { onPreambleLoaded(preamble); }

    @Override
    default void onLoaded(CrawlLoadData data) { onLoadSuccess(data); }

    @Override
    default void onFailed(LoadFailureData failureData) { onCrawlError(failureData); }

    @Override
    default void onCrawlFinished() { onLoadCancelled(); }

    @Override
    default void onDiskProgress(Progress progress) { updateLoadProgress(progress); }

    @Override
    default void onSaveFailed(FlaggedValue failure) { onSaveFailure(failure); }

    @Override
    default void onSaveProgress(Progress progress) { updateSaveProgress(progress); }

    @Override
    default void onStatus(String file) { onFileLoaded(file); }

    @Override
    default void onError(LoadFailureData failureData) { onCrawlDiffFailed(failureData); }

    @Override
    default void onRestored() { onCrawlDiffCancelled(); }

    @Override
    default void onProgressReport(Progress progress) { updateCrawlDiffProgress(progress); }

    @Override
    default void onNamedProgress(String externalApiName, Progress progress) { updateStatusProgress(externalApiName, progress); }

    @Override
    default void onFlag(boolean connected) { setApiConnected(connected); }

    @Override
    default void onNamedFlag(String providerName, boolean connected) { setApiAccountConnected(providerName, connected); }

    @Override
    default void onToggled(boolean autoAnalysisEnabled) { setAutoAnalysisEnabled(autoAnalysisEnabled); }

    @Override
    default void onStart(CrawlAnalysisTask task, CrawlProgressListener listener) { startRefilter(task, listener); }

    @Override
    default void startCrawl(String url) { startCrawlFromUrl(url); }

    @Override
    default void startUrlListCrawl(List<UrlListItem> items) { startListCrawl(items); }

    @Override
    default void startListFileCrawl(File file) { startCrawlFromListFile(file); }

    @Override
    default void startSerpCrawl(List<SerpLine> serpLines) { startBatchCrawl(serpLines); }

    @Override
    default void openListFile(File file) { importListFile(file); }

    @Override
    default void openSerpFile(File file) { importSerpFile(file); }

    @Override
    default void respider(List<UrlRecord> records) { respiderUrls(records); }

    @Override
    default void removeRecords(List<UrlRecord> records) { removeUrls(records); }

    @Override
    default void onConfirm() { exportStarted(); }

    @Override
    default void onCancel() { exportCompleted(); }
}
