package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * An error message, shown until the user closes it.
 */
public final class ErrorDialog {

    private ErrorDialog() {
    }

    public static Optional<ButtonType> showAndWait(Window owner, String title, String message, ButtonType... buttons) {
        return MessageDialogs.showAndWait(owner, Alert.AlertType.ERROR, title, message, buttons);
    }

    /** An error message with details (a stack trace, a log) that the user can expand. */
    public static Optional<ButtonType> showAndWaitWithExpandedContent(Window owner, String title, String message,
                                                                      String expandedContent) {
        return uk.co.mivotor.utils.ui.javafx.JavaFXExecutor.INSTANCE.callNow(() -> {
            Alert alert = MessageDialogs.create(owner, Alert.AlertType.ERROR, title, message);
            alert.getDialogPane().setExpandableContent(DialogFactory.createScrollable(expandedContent));
            return alert.showAndWait();
        });
    }
}
