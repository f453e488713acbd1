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
        context.getSettings().getConfig().setStartUrl(startUrl);
        if (getModel().canStartCrawl()) {
            final String newUrl = context.getSettings().getConfig().getStartUrl();
            getModel().setStartUrl(newUrl);
            getCommands().startSpiderFromUrl(newUrl);
            switchTo(new ActiveState(context));
        }
    }

    @Override
    public void startListCrawl(List<UrlListItem> urls) {
        if (getModel().canStartCrawl()) {
            getModel().clearUrls();
            getCommands().startSpiderFromUrlList(urls);
            switchTo(new ActiveState(context));
        }
    }

    @Override
    public void openFile(File crawlFile) {
        getModel().openFile(crawlFile);
    }

    @Override
    public void startBatchCrawl(List<SerpLine> items) {
        if (getModel().canStartCrawl()) {
            getModel().clearSerp();
            getCommands().startSpiderFromSerpLines(items);
            switchTo(new ActiveState(context));
        }
    }

    @Override
    public void importListFile(File file) {
        if (getModel().canLoad()) {
            setMode(SpiderMode.LIST);
            getModel().importListFile(file);
        }
    }

    @Override
    public void importSerpFile(File file) {
        if (getModel().canLoad()) {
            setMode(SpiderMode.SERP);
            getModel().openFile(file);
        }
    }

    @Override
    public void noOpStart() {
    }

    @Override
    public boolean copyCrawl(File oldCrawl, File newCrawl) {
        boolean active = false;
        if (getModel().canLoad() && getModel().canDiff() &&
                (isLoadableFile(oldCrawl) || isLoadableFile(newCrawl))) {
            active = true;
            getModel().prepareCrawlDiff();
            getCommands().clearSpider();
            switchTo(new GeneratingCrawlDiffAwaitingClearCompleteState(context, oldCrawl, newCrawl));
        }
        return active;
    }

    @Override
    public boolean isValidFile(File file) {
        boolean active = false;
        if (getModel().canLoad() && getModel().canOpenFile(file) && !getModel().isFileLocked(file) && getModel().isFileValid(file)) {
            active = true;
            getCommands().readStateFromDisk(file);
            switchTo(new LoadingState(context, file));
        }
        return active;
    }

    @Override
    public void setOption(boolean stopAnalysing) {
        getModel().setOption(stopAnalysing);
    }

    @Override
    public void setOptionValue(String option, boolean value) {
        getModel().setOptionValue(option, value);
    }

    @Override
    public void updateProgress(Progress progress) {
        getModel().updateProgress(progress);
    }

    @Override
    public void updateStatusProgress(String status, Progress progress) {
        getModel().updateStatusProgress(status, progress);
    }

    @Override
    public void setPauseEnabled(boolean enabled) {
        getModel().setPauseEnabled(enabled);
    }

    @Override
    public void cancelCrawl() {
        getModel().cancelCrawl();
    }

    @Override
    public void showSavingStatus() {
        context.statusBar().setStatus(seo.spider.ui.StatusBar.SpiderStatus.SAVING_CRAWL);
    }

    @Override
    public void showIdleStatus() {
        context.statusBar().setStatus(seo.spider.ui.StatusBar.SpiderStatus.IDLE);
    }

    @Override
    public void stopCrawl() {
        getModel().stopCrawl();
    }

    private void setMode(final SpiderMode crawlDiff) {
        getModel().setMode(crawlDiff);
    }
}
