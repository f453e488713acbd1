/*
 * Shows a crawl being read from a file. The constructor starts a cancellable load. When the
 * preamble arrives, reading continues. Success hands the data and file to the model and moves to
 * IdleState, while an error or cancellation moves to ClearedState. Analysis events are forwarded
 * without a state change, and general progress and API callbacks are ignored.
 */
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
        // Cancel is routed through context.getState() at the time it is pressed, so it reaches the
        // state current at that moment.
        getModel().beginLoading((Cancellable) () -> context.getState().cancelDiskOperation());
    }

    @Override
    public void onPreambleLoaded(CrawlFilePreamble preamble) {
        // Reading continues in both branches; only the model update is skipped when the preamble
        // has no site URLs, so an empty list is logged rather than shown.
        if (!preamble.getSiteUrls().isEmpty()) {
            getModel().onLoadResult(preamble);
            getCommands().continueReadingFromDisk();
        } else {
            // No initial urls available
            LOG.warn("State restored without any initial urls, unable to update url to make any sense.");
            getCommands().continueReadingFromDisk();
        }
    }

    @Override
    public void onLoadSuccess(CrawlLoadData crawlLoadData) {
        // The file is passed along with the loaded data so the model has both the crawl and where
        // it came from.
        getModel().loadCrawlFile(crawlLoadData, file);
        switchTo(new IdleState(context));
    }

    @Override
    public void onCrawlError(LoadFailureData loadFailureData) {
        getModel().showCrawlError(loadFailureData);
        switchTo(new ClearedState(context));
    }

    @Override
    public void updateLoadProgress(Progress progress) {
        getModel().updateProgress(progress);
    }

    public void stopLoading() {
        getCommands().cancelDiskOperation();
        getModel().onTaskDone();
    }

    @Override
    public void updateAnalysisProgress(Progress progress) {
        getModel().setProgress(progress);
    }

    @Override
    public void onCrawlAnalysisStarted() {
        getModel().analyseCrawl();
    }

    /**
     * Stopped and complete are handled alike here and neither changes state; only onLoadSuccess
     * moves on to IdleState.
     */
    @Override
    public void onCrawlAnalysisStopped() {
        getModel().onAnalysisComplete();
    }

    @Override
    public void onCrawlAnalysisComplete() {
        getModel().onAnalysisComplete();
    }

    public void cancelCrawl() {
        getModel().onCancelled();
    }

    @Override
    public void onLoadCancelled() {
        getModel().onCancelled();
        switchTo(new ClearedState(context));
    }

    /**
     * Save progress and API status callbacks below are dropped while a load is running.
     */
    @Override
    public void updateProgress(Progress progress) {
        // ignore
    }

    @Override
    public void setApiAccountConnected(String apiName, boolean connected) {
        // ignore
    }

    @Override
    public void setApiConnected(boolean connected) {
        // ignore
    }

    @Override
    public void updateStatusProgress(String status, Progress progress) {
        // ignore
    }
}
