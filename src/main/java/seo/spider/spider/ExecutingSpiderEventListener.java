/*
 * Decorates a SpiderEventListener so every callback it declares is handed to an executor as a task
 * that calls the wrapped listener with the same arguments. Each call returns once the task is
 * submitted; when and on which thread the listener runs is up to the executor, and only an
 * executor that runs tasks one at a time in submission order keeps events in the order they were
 * raised. The interface's default methods are not overridden here, so they reach the wrapped
 * listener through the overridden methods they call.
 */
package seo.spider.spider;

import java.util.concurrent.Executor;

import uk.co.mivotor.utils.utils.Progress;

public class ExecutingSpiderEventListener implements SpiderEventListener {
    /**
     * Receives every event, but only from executor tasks.
     */
    private final SpiderEventListener listener;
    private final Executor executor;

    public ExecutingSpiderEventListener(SpiderEventListener listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * Also reached through the interface's default onCrawlComplete.
     */
    @Override
    public void onFinished() {
        executor.execute(listener::onFinished);
    }

    @Override
    public void onPaused() {
        executor.execute(listener::onPaused);
    }

    @Override
    public void onProgressUpdate(Progress progressSupplier) {
        // The lambda captures the Progress reference itself, so the listener reads the object as
        // it stands when the task runs.
        executor.execute(() -> listener.onProgressUpdate(progressSupplier));
    }

    @Override
    public void onResumed() {
        // Also reached through the default completeRespider.
        executor.execute(listener::onResumed);
    }

    /**
     * Also reached through the default completeRemoval.
     */
    @Override
    public void onUrlsRemoved() {
        executor.execute(listener::onUrlsRemoved);
    }

    @Override
    public void onAborted() {
        executor.execute(listener::onAborted);
    }

    @Override
    public void onPerformance(SpiderPerformance performance) {
        executor.execute(() -> listener.onPerformance(performance));
    }

    /**
     * Also reached through the default notifyLowMemory.
     */
    @Override
    public void onStart() {
        executor.execute(listener::onStart);
    }

    /**
     * Also reached through the default notifyDiskLow.
     */
    @Override
    public void onDiskLow() {
        executor.execute(listener::onDiskLow);
    }

    @Override
    public void onSpiderProgress(SpiderProgress spiderProgress) {
        executor.execute(() -> listener.onSpiderProgress(spiderProgress));
    }

    @Override
    public void onAnalysisStarted() {
        executor.execute(listener::onAnalysisStarted);
    }

    @Override
    public void onProgress(Progress progressSupplier) {
        // Also reached through the default onNamedProgress, which drops the name.
        executor.execute(() -> listener.onProgress(progressSupplier));
    }

    @Override
    public void onAnalysisStopped() {

        executor.execute(listener::onAnalysisStopped);
    }

    @Override
    public void onAnalysisFinished() {
        executor.execute(listener::onAnalysisFinished);
    }

    @Override
    public void onReset() {
        executor.execute(listener::onReset);
    }

    @Override
    public void onLoadStart(CrawlFilePreamble crawlFilePreamble) {
        executor.execute(() -> listener.onLoadStart(crawlFilePreamble));
    }

    @Override
    public void onLoaded(CrawlLoadData crawlLoadData) {
        executor.execute(() -> listener.onLoaded(crawlLoadData));
    }

    @Override
    public void onFailed(LoadFailureData loadFailureData) {
        executor.execute(() -> listener.onFailed(loadFailureData));
    }

    @Override
    public void onCrawlFinished() {
        executor.execute(listener::onCrawlFinished);
    }

    @Override
    public void onDiskProgress(Progress progressSupplier) {
        executor.execute(() -> listener.onDiskProgress(progressSupplier));
    }

    @Override
    public void onSaveSuccess(SaveSuccessEvent saveSuccessData) {
        executor.execute(() -> listener.onSaveSuccess(saveSuccessData));
    }

    @Override
    public void onSaveCancelled(SaveCancelledEvent saveCancelledData) {
        executor.execute(() -> listener.onSaveCancelled(saveCancelledData));
    }

    @Override
    public void onSaveFailed(FlaggedValue flaggedValue) {

        executor.execute(() -> listener.onSaveFailed(flaggedValue));
    }

    @Override
    public void onSaveProgress(Progress progressSupplier) {

        executor.execute(() -> listener.onSaveProgress(progressSupplier));
    }

    /**
     * Also reached through the default notifyStorageFull.
     */
    @Override
    public void onStop() {

        executor.execute(listener::onStop);
    }

    /**
     * Also reached through the default onMessage, which passes on only the message text.
     */
    @Override
    public void onStatus(String status) {

        executor.execute(() -> listener.onStatus(status));
    }

    @Override
    public void onError(LoadFailureData loadFailureData) {

        executor.execute(() -> listener.onError(loadFailureData));
    }

    @Override
    public void onRestored() {
        executor.execute(listener::onRestored);
    }

    @Override
    public void onProgressReport(Progress progressData) {
        executor.execute(() -> listener.onProgressReport(progressData));
    }
}
