/*
 * Runs while two crawl files are combined into a diff. The constructor switches the model to
 * CRAWL_DIFF mode and shows a cancellable load. A loaded result file is read back like a saved
 * crawl through LoadingState. Failure or cancellation returns to ClearedState.
 */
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
        // The lambda looks up context.getState() when cancel is pressed, so the request goes to
        // whatever state is current then, not necessarily this one.
        getModel().loadWithCancel((Cancellable) () -> context.getState().cancelDiskOperation());
    }

    @Override
    public void onFileLoaded(String destinationFile) {
        getModel().onTaskDone();
        // The diff output is written to destinationFile and then loaded as an ordinary crawl, so
        // the diff view is shown through the normal loading path.
        final File file = new File(destinationFile);
        getCommands().readStateFromDisk(file);
        switchTo(new LoadingState(context, file));
    }

    @Override
    public void onCrawlDiffFailed(LoadFailureData loadFailureData) {
        getModel().onCrawlError(loadFailureData);
        switchTo(new ClearedState(context));
    }

    @Override
    public void onCrawlDiffCancelled() {
        getModel().onResetComplete();
        switchTo(new ClearedState(context));
    }

    @Override
    public void updateCrawlDiffProgress(Progress progress) {
        getModel().updateProgress(progress);
    }

    public void stopLoading() {
        getCommands().cancelDiskOperation();
        getModel().onTaskDone();
    }

    public void cancelCrawl() {
        getModel().onCancelled();
    }
}
