package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

public class NoOpSpiderListener implements SpiderEventListener {

    @Override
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
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProgress(Progress event) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onCrawlBegin() {
    }

    @Override
    public void onCrawlEnd() {
    }

    @Override
    public void onQueueEmpty() {        
    }

    @Override
    public void onSecondaryProgress(Progress progress) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onReset() {        
    }

    @Override
    public void onSave() {        
    }

    @Override
    public void onStateChanged(CrawlFilePreamble preamble) {
    }

    @Override
    public void onLoad(CrawlLoadData data) {
    }

    @Override
    public void onLoadFailed(LoadFailureData data) {
    }

    @Override
    public void onClear() {        
    }

    @Override
    public void onExportProgress(Progress progress) {
    }

    @Override
    public void onIssue(SaveSuccessEvent progress) {
    }

    @Override
    public void onLink(FlaggedValue progress) {
    }

    @Override
    public void onWarning(SaveCancelledEvent progress) {
    }

    @Override
    public void onSaveProgress(Progress event) {
    }

    @Override
    public void onMessage(String event) {
    }

    @Override
    public void onLoadError(LoadFailureData event) {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onLoadProgress(Progress progress) {
    }

}
