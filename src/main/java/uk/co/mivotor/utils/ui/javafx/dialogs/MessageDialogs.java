/*
 * Builds an alert of the given type with a title, a message node and, optionally, its own buttons.
 * showAndWait hands the building and showing to JavaFXExecutor.INSTANCE.callNow and returns the
 * button the user pressed, if any. show passes the same work to execute and does not wait. Both
 * build the alert inside the submitted work, so it is created on whichever thread the executor
 * runs it.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;

/**
 * The shared body of the message dialogs (error, warning, information): always shown on the JavaFX
 * thread, whichever thread asks.
 */
final class MessageDialogs {

    private MessageDialogs() {
    }

    static Alert create(Window owner, Alert.AlertType type, String title, String message, ButtonType... buttons) {
        Alert alert = DialogFactory.createAlert(owner, type);
        alert.setTitle(title);
        alert.getDialogPane().setContent(DialogFactory.createMessageNode(message));
        // A null or empty button array keeps the default buttons of the alert type.
        if (buttons != null && buttons.length > 0) {
            alert.getButtonTypes().setAll(buttons);
        }
        return alert;
    }

    static Optional<ButtonType> showAndWait(Window owner, Alert.AlertType type, String title, String message,
                                            ButtonType... buttons) {
        return JavaFXExecutor.INSTANCE.callNow(() -> create(owner, type, title, message, buttons).showAndWait());
    }

    static void show(Window owner, Alert.AlertType type, String title, String message) {
        JavaFXExecutor.INSTANCE.execute(() -> create(owner, type, title, message).show());
    }
}
