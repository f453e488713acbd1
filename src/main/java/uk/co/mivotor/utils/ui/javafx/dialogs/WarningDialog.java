/*
 * Forwards a warning to MessageDialogs.showAndWait with the WARNING alert type and no buttons of
 * its own, so the type's default buttons show, and returns the button the user pressed, if any.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * A warning message, shown until the user closes it.
 */
public final class WarningDialog {

    private WarningDialog() {
    }

    public static Optional<ButtonType> showAndWait(Window owner, String title, String message) {
        return MessageDialogs.showAndWait(owner, Alert.AlertType.WARNING, title, message);
    }
}
