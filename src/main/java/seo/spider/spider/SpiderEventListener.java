package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

public interface SpiderEventListener extends ProgressListener {
    void onSpiderProgress(SpiderProgress spiderProgress);

    void onPerformance(SpiderPerformance performance);

    void onStart();

    void onPause();

    void onStop();

    void onFinished();

    void onStopped();

    void onProgressUpdate(Progress progressSupplier);

    void onResumed();

    void onCancelled();

    void onAborted();

    void onMemoryWarning();

    void onProgress(Progress progressSupplier);

    void onTimeout();

    void onSuccess();

    void onReset();

    void onLoadStart(CrawlFilePreamble crawlFilePreamble);

    void onLoaded(CrawlLoadData crawlLoadData);

    void onFailed(LoadFailureData loadFailureData);

    void onDiskProgress(Progress progressSupplier);

    void onCrawlFinished();

    void onSaveSuccess(SaveSuccessEvent saveSuccessData);

    void onFlagChanged(FlaggedValue flaggedValue);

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

    @Override
    default void onCrawlComplete() {
        onCrawlFinished();
    }

    @Override
    default void notifyLowMemory() {
        onMemoryWarning();
    }

    /** Urls were removed from the crawl: the operation has finished. */
    default void completeRemoval() {
        onFinished();
    }

    /** Urls were put back in the queue to be crawled again: the operation has finished. */
    default void completeRespider() {
        onFinished();
    }
}
