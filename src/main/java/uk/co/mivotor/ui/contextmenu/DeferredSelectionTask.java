/*
 * Cancellable task that hands a fixed row list, with a false flag, to a callback on the JavaFX
 * application thread.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.List;
import java.util.function.BiConsumer;

import javafx.application.Platform;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;

class DeferredSelectionTask extends AbstractCancellableTask {

    private final BiConsumer<List<UrlRecord>, Boolean> onComplete;
    private final List<UrlRecord> rows;

    DeferredSelectionTask(BiConsumer<List<UrlRecord>, Boolean> onComplete, List<UrlRecord> rows) {
        this.onComplete = onComplete;
        this.rows = rows;
    }

    @Override
    public void perform() {

        if (mCancelled) {
            return;
        }

        // mCancelled is checked again inside runLater because the task can be cancelled between
        // posting and running; in that case the callback is never called.
        Platform.runLater(() -> {
            if (mCancelled) {
                return;
            }
            onComplete.accept(rows, false);
        });

    }

}
