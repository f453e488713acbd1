package seo.spider.ui.state;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.LoadFailureData;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

/**
 * State when crawl data is being loaded
 */
public class LoadingState extends BaseUiState {
    private static final Logger LOG = LogManager.getLogger(LoadingState.class);

    private final File file;

    /**
     * Create loading state
     *
     * @param context ui context
     * @param file    file
     */
    public LoadingState(UiStateContext context, File file) {
        super("UiLoadingState", context);
        this.file = file;
        getModel().setLoadCancellable((Cancellable) () -> context.crawlController().cancel());
    }

    @Override
    public void onPreambleLoaded(CrawlFilePreamble preamble) {
        if (!preamble.getSiteUrls().isEmpty()) {
            getModel().onStateRestored(preamble);
            getCommands().continueReadingFromDisk();
        } else {
            // No initial urls available
            LOG.warn("State restored without any initial urls, unable to update url to make any sense.");
        }
    }

    @Override
    public void onLoadSuccess(CrawlLoadData crawlLoadData) {
        getModel().onLoadComplete(crawlLoadData, file);
        switchTo(new IdleState(context));
    }

    @Override
    public void onCrawlError(LoadFailureData loadFailureData) {
        getModel().showLoadFailure(loadFailureData);
        switchTo(new ClearedState(context));
    }

    @Override
    public void updateLoadProgress(Progress progress) {
        getModel().updateTaskProgress(progress);
    }

    @Override
    public void stopLoading() {
        spider().stop();
        getModel().resetCancellable();
    }

    @Override
    public void updateAnalysisProgress(Progress progress) {
        getModel().showProgress(progress);
    }

    @Override
    public void startAnalysis() {
        getModel().stopAnalysis();
    }

    @Override
    public void requestExit() {
        getModel().exitAnalysis();
    }

    @Override
    public void requestAbort() {
        getModel().exitAnalysis();
    }

    @Override
    public void cancelCrawl() {
        getModel().cancelCrawl();
    }

    @Override
    public void abortToClear() {
        getModel().abortLoading();
        switchTo(new ClearedState(context));
    }

    @Override
    public void updateProgress(Progress progress) {
        // ignore
    }

    @Override
    public void setOptionValue(String option, boolean value) {
        // ignore
    }

    @Override
    public void setOption(boolean open) {
        // ignore
    }

    @Override
    public void updateStatusProgress(String status, Progress progress) {
        // ignore
    }
}
