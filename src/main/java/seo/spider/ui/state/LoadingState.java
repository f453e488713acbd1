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
public class LoadingState extends AbstractSpiderState {
    private static final Logger LOG = LogManager.getLogger(LoadingState.class);

    private final File file;

    /**
     * Create loading state
     *
     * @param context ui context
     * @param file    file
     */
    public LoadingState(SpiderStateContext context, File file) {
        super("UiLoadingState", context);
        this.file = file;
        ui().setLoadCancellable((Cancellable) () -> app.crawlController().cancel());
    }

    @Override
    public void onStateRestored(CrawlFilePreamble preamble) {
        if (!preamble.getSiteUrls().isEmpty()) {
            ui().onStateRestored(preamble);
            model().finishLoad();
        } else {
            // No initial urls available
            LOG.warn("State restored without any initial urls, unable to update url to make any sense.");
        }
    }

    @Override
    public void onLoadComplete(CrawlLoadData crawlLoadData) {
        ui().onLoadComplete(crawlLoadData, file);
        transitionTo(new IdleState(app));
    }

    @Override
    public void onCrawlComplete(LoadFailureData loadFailureData) {
        ui().showLoadFailure(loadFailureData);
        transitionTo(new ClearedState(app));
    }

    @Override
    public void updateLoadProgress(Progress progress) {
        ui().updateTaskProgress(progress);
    }

    @Override
    public void stopLoading() {
        spider().stop();
        ui().resetCancellable();
    }

    @Override
    public void updateAnalysisProgress(Progress progress) {
        ui().showProgress(progress);
    }

    @Override
    public void startAnalysis() {
        ui().stopAnalysis();
    }

    @Override
    public void requestExit() {
        ui().exitAnalysis();
    }

    @Override
    public void requestAbort() {
        ui().exitAnalysis();
    }

    @Override
    public void cancelCrawl() {
        ui().cancelCrawl();
    }

    @Override
    public void abortToClear() {
        ui().abortLoading();
        transitionTo(new ClearedState(app));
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
