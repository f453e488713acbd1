/*
 * UI state used while URLs are being removed. It forwards status, performance, resource warnings
 * and progress to the controller, and ignores plain and named progress. The removal's completion
 * notice, the last event the spider sends for a removal, sets a flag, closes the dialog and
 * switches back to the view given at construction; a pause notice before it does nothing.
 */
package seo.spider.ui.state;

import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.utils.utils.Progress;

public class RemovingState extends BaseUiState {

    /**
     * Set by onRemoveComplete. Pause notices that arrive before it are ignored, so removal does not
     * end early.
     */
    private boolean finishRequested;
    /**
     * The state to switch back to once removal completes.
     */
    private final UiStateListener view;

    public RemovingState(UiStateContext context, UiStateListener view) {
        super("UiRemovingState", context);
        this.view = view;
    }

    @Override
    public void updateSpiderProgress(SpiderProgress brokenLinkCheckProgress) {
        getModel().onStatusChange(brokenLinkCheckProgress);
    }

    @Override
    public void onPerformance(SpiderPerformance performance) {
        getModel().onPerformance(performance);
    }

    @Override
    public void onLowMemory() {
        // Restores load settings before the memory warning dialog is shown; onHighDisk follows the
        // same order.
        getDelegate().pauseSpider();
        getModel().showHighMemoryUsage();
    }

    @Override
    public void onHighDiskUsage() {
        getDelegate().pauseSpider();
        getModel().showHighDiskUsage();
    }

    @Override
    public void onLicenseLimitExceeded() {
        getModel().showInfoDialog();
    }

    @Override
    public void updateProgress(Progress progress) {
        getModel().updateProgress(progress);
    }

    @Override
    public void onProgress(Progress progress) {
        // no-op — removal does not update progress
    }

    @Override
    public void onNamedProgress(String name, Progress progress) {
        // no-op — removal does not update named progress
    }

    @Override
    public void onRemoveComplete() {
        finishRequested = true;
        // the spider sends no idle notice after a removal: its completion is the last event
        onPauseComplete();
    }

    @Override
    public void onPauseComplete() {
        if (finishRequested) {
            getModel().onRemoveComplete();
            switchTo(view);
        }
    }

    @Override
    public void onCrawlAnalysisCleared() {
        getModel().onLoadComplete();
    }
}
