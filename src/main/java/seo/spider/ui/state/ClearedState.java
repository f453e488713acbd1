/*
 * Handles UI events while no crawl data is loaded. Mode switches are accepted at once. Crawl
 * starts for a URL, a URL list or SERP lines first pass the model's load-error check, then send
 * the start command and move to ActiveState. Loading a saved crawl moves to LoadingState. A crawl
 * diff first clears the spider and waits in GeneratingCrawlDiffAwaitingClearCompleteState.
 * Progress, API and analysis-visibility callbacks are passed straight to the model.
 */
package seo.spider.ui.state;

import java.io.File;
import java.util.List;

import seo.spider.io.SerpLine;
import seo.spider.io.UrlListItem;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.utils.Progress;

/**
 * UI state when no data is loaded
 */
public class ClearedState extends BaseUiState {

    /**
     * Create the cleared state
     *
     * @param context to use
     */
    public ClearedState(UiStateContext context) {
        super("UiClearedState", context);
    }

    /**
     * Each enter...Mode override here only sets the mode on the model and returns true, with no
     * confirmation asked.
     */
    @Override
    public boolean enterListMode() {
        setMode(SpiderMode.LIST);
        return true;
    }

    @Override
    public boolean enterSpiderMode() {
        setMode(SpiderMode.SPIDER);
        return true;
    }

    @Override
    public boolean enterSerpMode() {
        setMode(SpiderMode.SERP);
        return true;
    }

    @Override
    public boolean enterCrawlDiffMode() {
        setMode(SpiderMode.CRAWL_DIFF);
        return true;
    }

    @Override
    public void startCrawlFromUrl(String startUrl) {
        // The clear emptied the URL bar: the start URL is put back before it is checked again.
        getModel().setStartUrl(startUrl);
        // The crawl starts only when checkLoadErrors returns true: the crawl is saved under the
        // URL, the spider is started, and the UI moves to ActiveState; otherwise the state is left
        // unchanged.
        if (getModel().checkLoadErrors()) {
            final String newUrl = startUrl;
            getModel().saveCrawlAs(newUrl);
            getCommands().startSpiderFromUrl(newUrl);
            switchTo(new ActiveState(context));
        }
    }

    @Override
    public void startListCrawl(List<UrlListItem> urls) {
        if (getModel().checkLoadErrors()) {
            getModel().startCrawl();
            getCommands().startSpiderFromUrlList(urls);
            switchTo(new ActiveState(context));
        }
    }

    @Override
    public void startCrawlFromListFile(File crawlFile) {
        // Only hands the file to the model; no command is sent and the state stays ClearedState.
        getModel().openFile(crawlFile);
    }

    @Override
    public void startBatchCrawl(List<SerpLine> items) {
        if (getModel().checkLoadErrors()) {
            // Same gate as the list crawl, but the model is told restartCrawl rather than
            // startCrawl before the SERP lines are sent.
            getModel().restartCrawl();
            getCommands().startSpiderFromSerpLines(items);
            switchTo(new ActiveState(context));
        }
    }

    @Override
    public void importListFile(File file) {
        // Refused unless the model reports it is interactive; the mode is set first, then the file
        // is imported.
        if (getModel().checkInteractive()) {
            setMode(SpiderMode.LIST);
            getModel().importListFile(file);
        }
    }

    @Override
    public void importSerpFile(File file) {
        if (getModel().checkInteractive()) {
            setMode(SpiderMode.SERP);
            getModel().loadSerpFile(file);
        }
    }

    /**
     * Left empty, so a clear request in this state does nothing.
     */
    @Override
    public void clearSpider() {
    }

    @Override
    public boolean generateCrawlDiff(File oldCrawl, File newCrawl) {
        boolean active = false;
        // Each condition short-circuits, so the loadability checks run only after the user
        // confirms the discard. On success the data is committed and cleared, and the
        // awaiting-clear state later loads both files once onClearComplete arrives. Returns
        // whether the diff was started.
        if (getModel().checkInteractive() && getModel().confirmDiscard() &&
                (isLoadableFile(oldCrawl) && isLoadableFile(newCrawl))) {
            active = true;
            getModel().commitAndClear();
            getCommands().clearSpider();
            switchTo(new GeneratingCrawlDiffAwaitingClearCompleteState(context, oldCrawl, newCrawl));
        }
        return active;
    }

    @Override
    public boolean readStateFromDisk(File file) {
        boolean active = false;
        // The && chain runs the file checks in order and stops at the first that fails; only when
        // all pass is the disk read sent and the UI moved to LoadingState, and true returned.
        if (getModel().checkInteractive() && getModel().tryOpenCrawl(file) && !getModel().validateCrawlFile(file) && getModel().checkSoftwareVersion(file)) {
            active = true;
            getCommands().readStateFromDisk(file);
            switchTo(new LoadingState(context, file));
        }
        return active;
    }

    @Override
    public void setApiConnected(boolean connected) {
        getModel().setApiVisible(connected);
    }

    @Override
    public void setApiAccountConnected(String option, boolean value) {
        getModel().onNamedFlag(option, value);
    }

    @Override
    public void updateProgress(Progress progress) {
        getModel().setSaveProgress(progress);
    }

    @Override
    public void updateStatusProgress(String status, Progress progress) {
        getModel().onNamedProgress(status, progress);
    }

    @Override
    public void setAutoAnalysisEnabled(boolean enabled) {
        getModel().setAnalysisVisible(enabled);
    }

    public void cancelCrawl() {
        getModel().onCancelled();
    }

    @Override
    public void exportStarted() {
        // Only the status bar changes for an export; the state stays ClearedState.
        context.getController().setStatus(seo.spider.ui.StatusBar.SpiderStatus.SAVING_CRAWL);
    }

    @Override
    public void exportCompleted() {
        context.getController().setStatus(seo.spider.ui.StatusBar.SpiderStatus.IDLE);
    }

    @Override
    public void applicationExit() {
        getModel().onWindowClosing();
    }

    /**
     * Forwards the given mode to the model, whichever mode it is.
     */
    private void setMode(final SpiderMode crawlDiff) {
        getModel().setMode(crawlDiff);
    }
}
