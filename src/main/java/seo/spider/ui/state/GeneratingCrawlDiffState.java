package seo.spider.ui.state;

import java.io.File;

import seo.spider.spider.LoadFailureData;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Generating a crawl diff state
 */
public class GeneratingCrawlDiffState extends AbstractSpiderState {
    /**
     * Create the generating crawl diff state
     *
     * @param context to use
     */
    public GeneratingCrawlDiffState(SpiderStateContext context) {
        super("UiGeneratingCrawlDiffState", context);
        ui().setMode(SpiderMode.CRAWL_DIFF);
        ui().setCancellable((Cancellable) () -> app.crawlController().cancel());
    }

    @Override
    public void onFileLoaded(String destinationFile) {
        ui().stopGeneration();
        final File file = new File(destinationFile);
        model().startLoad(file);
        transitionTo(new LoadingState(app, file));
    }

    @Override
    public void completeCrawlDiff(LoadFailureData loadFailureData) {
        ui().showFailure(loadFailureData);
        transitionTo(new ClearedState(app));
    }

    @Override
    public void abortCrawlDiff() {
        ui().abortCrawlDiff();
        transitionTo(new ClearedState(app));
    }

    @Override
    public void updateCrawlDiffProgress(Progress progress) {
        ui().updateTaskProgress(progress);
    }

    @Override
    public void stopLoading() {
        spider().stop();
        ui().resetCancellable();
    }

    @Override
    public void cancelCrawl() {
        ui().cancelCrawl();
    }
}
