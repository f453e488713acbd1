package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

public interface SpiderEventListener {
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
}
