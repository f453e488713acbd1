package seo.spider.ui.state;

import java.io.File;

import seo.spider.spider.LoadFailureData;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Generating a crawl diff state
 */
public class GeneratingCrawlDiffState extends BaseUiState {
    /**
     * Create the generating crawl diff state
     *
     * @param context to use
     */
    public GeneratingCrawlDiffState(UiStateContext context) {
        super("UiGeneratingCrawlDiffState", context);
        getModel().setMode(SpiderMode.CRAWL_DIFF);
        getModel().setCancellable((Cancellable) () -> context.crawlController().cancel());
    }

    @Override
    public void onFileLoaded(String destinationFile) {
        getModel().stopGeneration();
        final File file = new File(destinationFile);
        getCommands().readStateFromDisk(file);
        switchTo(new LoadingState(context, file));
    }

    @Override
    public void completeCrawlDiff(LoadFailureData loadFailureData) {
        getModel().showFailure(loadFailureData);
        switchTo(new ClearedState(context));
    }

    @Override
    public void abortCrawlDiff() {
        getModel().abortCrawlDiff();
        switchTo(new ClearedState(context));
    }

    @Override
    public void updateCrawlDiffProgress(Progress progress) {
        getModel().updateTaskProgress(progress);
    }

    @Override
    public void stopLoading() {
        spider().stop();
        getModel().resetCancellable();
    }

    @Override
    public void cancelCrawl() {
        getModel().cancelCrawl();
    }
}
