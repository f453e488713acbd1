package seo.spider.ui.state;

import java.io.File;

import uk.co.mivotor.utils.utils.Progress;

/**
 * State awaiting clear before generating a crawl diff
 */
public class GeneratingCrawlDiffAwaitingClearCompleteState extends BaseUiState {
    private final File oldFile;
    private final File newFile;

    /**
     * Create the generating diff awaiting clear complete state
     *
     * @param context to use
     * @param oldFile old file
     * @param newFile new file
     */
    public GeneratingCrawlDiffAwaitingClearCompleteState(UiStateContext context,
                                                         File oldFile, File newFile) {
        super("UiGeneratingCrawlDiffAwaitingClearComplete", context);
        this.oldFile = oldFile;
        this.newFile = newFile;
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
    public void onClearComplete() {
        getModel().onClearComplete();
        getCommands().loadStateFiles(oldFile, newFile);
        switchTo(new GeneratingCrawlDiffState(context));
    }
}
