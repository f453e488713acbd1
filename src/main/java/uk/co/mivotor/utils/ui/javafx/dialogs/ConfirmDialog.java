package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;

/**
 * Asks the user to confirm, and waits for the answer.
 */
public final class ConfirmDialog {

    private ConfirmDialog() {
    }

    /** OK and Cancel; true when the user pressed OK. */
    public static boolean showAndWait(Window owner, String title, String message) {
        return showAndWait(owner, title, DialogFactory.createMessageNode(message));
    }

    /** OK and Cancel around a content node; true when the user pressed OK. */
    public static boolean showAndWait(Window owner, String title, Node content) {
        Optional<ButtonType> result = showAndWait(owner, title, content, ButtonType.OK, ButtonType.CANCEL);
        return result.isPresent() && result.get() == ButtonType.OK;
    }

    public static Optional<ButtonType> showAndWait(Window owner, String title, String message, ButtonType... buttons) {
        return showAndWait(owner, title, DialogFactory.createMessageNode(message), buttons);
    }

    public static Optional<ButtonType> showAndWait(Window owner, String title, Node content, ButtonType... buttons) {
        return JavaFXExecutor.INSTANCE.callNow(() -> {
            ButtonType[] shown = buttons.length == 0 ? new ButtonType[]{ButtonType.OK, ButtonType.CANCEL} : buttons;
            Alert alert = Dialog.create(owner, title, content, shown);
            return alert.showAndWait();
        });
    }

    /** The button set's buttons around a content node; the result is the button pressed. */
    public static Optional<ButtonType> showAndWait(Window owner, String title, Node content, SfButtonType buttonType) {
        return JavaFXExecutor.INSTANCE.callNow(() -> {
            Alert alert = Dialog.create(owner, title, content, buttonType.getButtons());
            return alert.showAndWait().filter(buttonType.getConfirmButton()::equals);
        });
    }
}
