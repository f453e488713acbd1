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
public class ClearedState extends AbstractSpiderState {

    /**
     * Create the cleared state
     *
     * @param context to use
     */
    public ClearedState(SpiderStateContext context) {
        super("UiClearedState", context);
    }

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
        app.getSettings().getConfig().setStartUrl(startUrl);
        if (ui().canStartCrawl()) {
            final String newUrl = app.getSettings().getConfig().getStartUrl();
            ui().setStartUrl(newUrl);
            model().startCrawl(newUrl);
            transitionTo(new StartingCrawlState(app));
        }
    }

    @Override
    public void startListCrawl(List<UrlListItem> urls) {
        if (ui().canStartCrawl()) {
            ui().clearUrls();
            model().startList(urls);
            transitionTo(new StartingCrawlState(app));
        }
    }

    @Override
    public void openFile(File crawlFile) {
        ui().openFile(crawlFile);
    }

    @Override
    public void startBatchCrawl(List<SerpLine> items) {
        if (ui().canStartCrawl()) {
            ui().clearSerp();
            model().startBatch(items);
            transitionTo(new StartingCrawlState(app));
        }
    }

    @Override
    public void importListFile(File file) {
        if (ui().canLoad()) {
            setMode(SpiderMode.LIST);
            ui().importListFile(file);
        }
    }

    @Override
    public void importSerpFile(File file) {
        if (ui().canLoad()) {
            setMode(SpiderMode.SERP);
            ui().openFile(file);
        }
    }

    @Override
    public void noOpStart() {
    }

    @Override
    public boolean startCrawlDiff(File oldCrawl, File newCrawl) {
        boolean active = false;
        if (ui().canLoad() && ui().canDiff() &&
                (isCrawlFile(oldCrawl) || isCrawlFile(newCrawl))) {
            active = true;
            ui().prepareCrawlDiff();
            model().clear();
            transitionTo(new GeneratingCrawlDiffAwaitingClearCompleteState(app, oldCrawl, newCrawl));
        }
        return active;
    }

    @Override
    public boolean loadCrawl(File file) {
        boolean active = false;
        if (ui().canLoad() && ui().canOpenFile(file) && !ui().isFileLocked(file) && ui().isFileValid(file)) {
            active = true;
            model().startLoad(file);
            transitionTo(new LoadingState(app, file));
        }
        return active;
    }

    @Override
    public void setOption(boolean stopAnalysing) {
        ui().setOption(stopAnalysing);
    }

    @Override
    public void setOptionValue(String option, boolean value) {
        ui().setOptionValue(option, value);
    }

    @Override
    public void updateProgress(Progress progress) {
        ui().updateProgress(progress);
    }

    @Override
    public void updateStatusProgress(String status, Progress progress) {
        ui().updateStatusProgress(status, progress);
    }

    @Override
    public void setPauseEnabled(boolean enabled) {
        ui().setPauseEnabled(enabled);
    }

    @Override
    public void cancelCrawl() {
        ui().cancelCrawl();
    }

    @Override
    public void showSavingStatus() {
        app.statusBar().setStatus(seo.spider.ui.StatusBar.SpiderStatus.SAVING_CRAWL);
    }

    @Override
    public void showIdleStatus() {
        app.statusBar().setStatus(seo.spider.ui.StatusBar.SpiderStatus.IDLE);
    }

    @Override
    public void stopCrawl() {
        ui().stopCrawl();
    }

    private void setMode(final SpiderMode crawlDiff) {
        ui().setMode(crawlDiff);
    }
}
