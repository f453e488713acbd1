package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Shows a content node in a dialog owned by a window, without waiting for it to close. With no
 * buttons named, the dialog has one OK button.
 */
public final class Dialog {

    private Dialog() {
    }

    public static Alert show(Window owner, String title, Node content, ButtonType... buttons) {
        return show(owner, title, content, null, buttons);
    }

    /**
     * @param onClose hears the button the dialog closed with (the window's close box counts as the
     *                dialog's only or cancel button)
     */
    public static Alert show(Window owner, String title, Node content, Consumer<ButtonType> onClose,
                             ButtonType... buttons) {
        Alert alert = create(owner, title, content, buttons);
        if (onClose != null) {
            alert.setOnHidden(event -> onClose.accept(alert.getResult()));
        }
        alert.show();
        return alert;
    }

    static Alert create(Window owner, String title, Node content, ButtonType... buttons) {
        Alert alert = DialogFactory.createAlert(owner, Alert.AlertType.NONE);
        alert.setTitle(title);
        alert.getDialogPane().setContent(content);
        if (buttons == null || buttons.length == 0) {
            alert.getButtonTypes().setAll(ButtonType.OK);
        } else {
            alert.getButtonTypes().setAll(buttons);
        }
        return alert;
    }
}
