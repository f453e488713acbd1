package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * An information message.
 */
public final class InfoDialog {

    private InfoDialog() {
    }

    /** Shows the message without waiting for the user to close it. */
    public static void show(Window owner, String title, String message) {
        MessageDialogs.show(owner, Alert.AlertType.INFORMATION, title, message);
    }

    public static Optional<ButtonType> showAndWait(Window owner, String title, String message) {
        return MessageDialogs.showAndWait(owner, Alert.AlertType.INFORMATION, title, message);
    }
}
