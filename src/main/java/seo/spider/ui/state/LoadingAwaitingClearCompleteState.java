package seo.spider.ui.state;

import java.io.File;

import uk.co.mivotor.utils.utils.Progress;

/**
 * State when waiting for clear to complete before loading a crawl
 */
public class LoadingAwaitingClearCompleteState extends BaseUiState {
    private final File file;

    /**
     * Create the load awaiting clear complete state
     *
     * @param context  ui context
     * @param file file
     */
    public LoadingAwaitingClearCompleteState(UiStateContext context, File file) {
        super("UiLoadingAwaitingClearComplete", context);
        this.file = file;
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
        getCommands().readStateFromDisk(file);
        switchTo(new LoadingState(context, file));
    }
}
