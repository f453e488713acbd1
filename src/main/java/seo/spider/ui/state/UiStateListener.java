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
        Refreshable, FlagListener, CrawlLifecycle, CrawlProjectsCallbacks {

    String getTitle();

    boolean copyCrawl(File fileFrom, File fileTo);

    boolean isValidFile(File file);

    void loadCrawl(File file);

    /**
     * Idle notice that states such as RemovingState and RespideringState use to decide when to
     * switch.
     */

    void showDiskWarning();

    boolean enterListMode();

    boolean enterSpiderMode();

    boolean enterSerpMode();

    boolean enterCrawlDiffMode();

    void startCrawlFromUrl(String startURL);

    void startListCrawl(List<UrlListItem> urls);

    void startBatchCrawl(List<SerpLine> serpLines);

    void importListFile(File openFile);

    void importSerpFile(File openFile);

    void exitApplication();

    void openFile(File openFile);

    void pauseSpider();

    void resumeSpider();

    void noOpStart();

    void onDbError(Crawl project);

    void onSpiderComplete();

    void onPauseComplete();

    void ignorePauseState(SpiderProgress progress);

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

    void startAnalysis();

    void updateAnalysisProgress(Progress progress);

    void stopCrawlAnalysis();

    void requestExit();

    void requestAbort();

    void cancelAnalysis();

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

    void completeCrawlDiff(LoadFailureData failureData);

    void abortCrawlDiff();

    void updateCrawlDiffProgress(Progress progress);

    void setOption(boolean option);

    void setOptionValue(String option, boolean value);

    void startRefilter(CrawlAnalysisTask task, CrawlProgressListener listener);

    void stopRefilter();

    void updateProgress(Progress progress);

    void updateStatusProgress(String externalApiName, Progress progress);

    void showNoCredits(String externalApiName);

    void onMessage(String title, String message);

    void setRespidering(boolean respidering);

    void exportStarted();

    void exportCompleted();
}
