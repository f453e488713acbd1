package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

public interface SpiderEventListener extends ProgressListener {
    void onSpiderProgress(SpiderProgress spiderProgress);

    void onPerformance(SpiderPerformance performance);

    void onStart();

    void onDiskLow();

    void onStop();

    void onFinished();

    void onPaused();

    void onProgressUpdate(Progress progressSupplier);

    void onResumed();

    void onUrlsRemoved();

    void onAborted();

    void onAnalysisStarted();

    void onProgress(Progress progressSupplier);

    void onAnalysisStopped();

    void onAnalysisFinished();

    void onReset();

    void onLoadStart(CrawlFilePreamble crawlFilePreamble);

    void onLoaded(CrawlLoadData crawlLoadData);

    void onFailed(LoadFailureData loadFailureData);

    void onDiskProgress(Progress progressSupplier);

    void onCrawlFinished();

    void onSaveSuccess(SaveSuccessEvent saveSuccessData);

    void onSaveFailed(FlaggedValue flaggedValue);

    void onSaveProgress(Progress progressSupplier);

    void onSaveCancelled(SaveCancelledEvent saveCancelledData);

    void onStatus(String status);

    void onError(LoadFailureData loadFailureData);

    void onRestored();

    void onProgressReport(Progress progressData);

    @Override
    default void onNamedProgress(String name, Progress progress) {
        onProgress(progress);
    }

    @Override
    default void onMessage(String messageId, String message) {
        onStatus(message);
    }

    // The crawl notifications reach the callbacks in the order this interface declares them:
    // low memory, high disk usage, licence limit, crawl complete, pause complete, unprocessed
    // progress, respider complete, remove complete, clear complete, analysis started...

    @Override
    default void onCrawlComplete() {
        onFinished();
    }

    @Override
    default void notifyLowMemory() {
        onStart();
    }

    @Override
    default void notifyDiskLow() {
        onDiskLow();
    }

    @Override
    default void notifyStorageFull() {
        onStop();
    }

    /** Called last by SpiderState.removeUrlsForRespider, which re-spiders the urls. */
    default void completeRespider() {
        onResumed();
    }

    /** Called last by SpiderState.removeUrls, which removes the urls from the crawl. */
    default void completeRemoval() {
        onUrlsRemoved();
    }
}
