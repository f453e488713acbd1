/*
 * UI state used while selected URLs are re-spidered. It forwards progress, performance and
 * warnings to the controller and sends plain progress to the save-progress display. It leaves only
 * on spider idle after a save has completed, going to idle if a restart was requested in the
 * meantime and to active otherwise.
 */
package seo.spider.ui.state;

import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.utils.utils.Progress;

public class RespideringState extends BaseUiState {

    /**
     * Set by onSaveComplete; spider-idle events before it keep this state.
     */
    private boolean saveComplete;
    /**
     * Chooses the exit target: IdleState after finishing the crawl, or ActiveState when not set.
     */
    private boolean restartRequested;

    public RespideringState(UiStateContext context) {
        super("UiRespideringState", context);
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
    public void onRespiderComplete() {
        saveComplete = true;
        // the spider sends no idle notice once the urls are out: the re-spider goes on as an active crawl
        onPauseComplete();
    }

    @Override
    public void onSpiderComplete() {
        restartRequested = true;
    }

    @Override
    public void onPauseComplete() {
        // Both flags set: close the dialog, finish the crawl, go idle. Only the save flag: close
        // the dialog and resume active. No save yet: nothing happens.
        if (saveComplete) {
            getModel().onRespiderComplete();
            if (restartRequested) {
                getModel().finishCrawl();
                switchTo(new IdleState(context));
            } else {
                switchTo(new ActiveState(context));
            }
        }
    }

    @Override
    public void onCrawlAnalysisCleared() {
        getModel().onLoadComplete();
    }

    @Override
    public void onProgress(Progress progress) {
        getModel().setSaveProgress(progress);
    }

    @Override
    public void onNamedProgress(String name, Progress progress) {
        getModel().onNamedProgress(name, progress);
    }
}
