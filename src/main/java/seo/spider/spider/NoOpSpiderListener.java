/*
 * A SpiderEventListener whose every callback has an empty body, so an instance ignores all spider,
 * load, save, analysis and progress events. Code can pass it where a listener is required but
 * nothing should happen. A subclass can override only the callbacks it needs and inherit silence
 * for the rest. No state is kept, so one instance can be shared freely, and none of the passed
 * event objects is read or retained.
 */
package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

public class NoOpSpiderListener implements SpiderEventListener {

        public void onSessionEvent(SpiderProgress event) {
    }

    @Override
    public void onPerformance(SpiderPerformance event) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDiskLow() {
    }

        public void onResume() {
    }

        public void onFinish() {
    }

    @Override
    public void onProgress(Progress event) {
    }

        public void onIdle() {
    }

        public void onCrawlBegin() {
    }

        public void onCrawlEnd() {
    }

        public void onQueueEmpty() {        
    }

        public void onSecondaryProgress(Progress progress) {
    }

        public void onRetry() {
    }

    @Override
    public void onReset() {        
    }

        public void onSave() {        
    }

        /**
         * The preamble is dropped unread, so a listener that must show crawl file details has to
         * override this and onLoadStart.
         */
        public void onStateChanged(CrawlFilePreamble preamble) {
    }

        public void onLoad(CrawlLoadData data) {
    }

        public void onLoadFailed(LoadFailureData data) {
    }

        public void onClear() {        
    }

        public void onExportProgress(Progress progress) {
    }

        public void onIssue(SaveSuccessEvent progress) {
    }

        public void onLink(FlaggedValue progress) {
    }

        public void onWarning(SaveCancelledEvent progress) {
    }

    @Override
    public void onSaveProgress(Progress event) {
    }

    public void onMessage(String event) {
    }

        public void onLoadError(LoadFailureData event) {
    }

        public void onDone() {
    }

        public void onLoadProgress(Progress progress) {
    }


    @Override
    public void onSpiderProgress(SpiderProgress spiderProgress) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onProgressUpdate(Progress progressSupplier) {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onUrlsRemoved() {
    }

    @Override
    public void onAborted() {
    }

    @Override
    public void onAnalysisStarted() {
    }

    @Override
    public void onAnalysisStopped() {
    }

    @Override
    public void onAnalysisFinished() {
    }

    @Override
    public void onLoadStart(CrawlFilePreamble crawlFilePreamble) {
    }

    /**
     * Nothing here reads the CrawlLoadData, including its paused flag. Code that must resume or
     * display a loaded crawl needs its own override.
     */
    @Override
    public void onLoaded(CrawlLoadData crawlLoadData) {
    }

    /**
     * A failure sent to this listener leaves no trace. Override this, onLoadFailed or onError to
     * surface the LoadFailureData reason.
     */
    @Override
    public void onFailed(LoadFailureData loadFailureData) {
    }

    @Override
    public void onDiskProgress(Progress progressSupplier) {
    }

    @Override
    public void onCrawlFinished() {
    }

    @Override
    public void onSaveSuccess(SaveSuccessEvent saveSuccessData) {
    }

    @Override
    public void onSaveFailed(FlaggedValue flaggedValue) {
    }

    @Override
    public void onSaveCancelled(SaveCancelledEvent saveCancelledData) {
    }

    @Override
    public void onStatus(String status) {
    }

    @Override
    public void onError(LoadFailureData loadFailureData) {
    }

    @Override
    public void onRestored() {
    }

    @Override
    public void onProgressReport(Progress progressData) {
    }
}
