/*
 * Shows a warning dialog with an accept button and a decline button, and returns true only when
 * the accept button closed it. On the JavaFX application thread the dialog runs directly; from any
 * other thread it is queued to that thread while the caller blocks for the answer.
 */
package uk.co.mivotor.utils.diskspace;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Asks the user, when disk space runs short, to choose between two actions; true for the first.
 * May be called from any thread: it waits for the answer.
 */
public class DiskSpaceCheckerUI {

    private final Window mOwner;

    public DiskSpaceCheckerUI(Window owner) {
        mOwner = owner;
    }

    /**
     * Waiting on task.get() from the JavaFX thread would never return, because the queued dialog
     * could not run there, so that thread calls ask itself. An interrupted wait counts as a
     * decline and keeps the interrupt flag set. An exception from the dialog is rethrown as
     * IllegalStateException with its cause.
     */
    public boolean show(String title, String message, String acceptText, String declineText) {
        if (Platform.isFxApplicationThread()) {
            return ask(title, message, acceptText, declineText);
        }
        FutureTask<Boolean> task = new FutureTask<>(() -> ask(title, message, acceptText, declineText));
        Platform.runLater(task);
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private boolean ask(String title, String message, String acceptText, String declineText) {
        ButtonType accept = new ButtonType(acceptText, ButtonBar.ButtonData.OK_DONE);
        ButtonType decline = new ButtonType(declineText, ButtonBar.ButtonData.CANCEL_CLOSE);
        Alert alert = new Alert(Alert.AlertType.WARNING, message, accept, decline);
        alert.initOwner(mOwner);
        alert.setTitle(title);
        alert.setHeaderText(title);
        Optional<ButtonType> answer = alert.showAndWait();
        return answer.isPresent() && answer.get() == accept;
    }
}
