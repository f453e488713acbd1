package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.beans.binding.BooleanExpression;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextInputDialog;
import javafx.stage.Modality;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;

/**
 * Asks the user for a value and waits: a line of text, or the result of a form.
 */
public final class InputDialog {

    private InputDialog() {
    }

    /** A line of text, empty when the user cancels. */
    public static Optional<String> showAndWait(Window owner, String title, String prompt, String initialValue) {
        return JavaFXExecutor.INSTANCE.callNow(() -> {
            TextInputDialog dialog = new TextInputDialog(initialValue == null ? "" : initialValue);
            if (owner != null) {
                dialog.initOwner(owner);
                dialog.initModality(Modality.WINDOW_MODAL);
            }
            dialog.setTitle(title);
            dialog.setHeaderText(null);
            dialog.setContentText(prompt);
            Platform.runLater(() -> dialog.getEditor().selectAll());
            return dialog.showAndWait();
        });
    }

    /** A form; when the user presses OK the supplier makes the result from it. */
    public static <T> Optional<T> showAndWait(Window owner, String title, Node content, Supplier<T> resultSupplier) {
        return showAndWait(owner, title, content, resultSupplier, null);
    }

    /**
     * A form whose OK button is enabled only while {@code valid} holds; when the user presses OK the
     * supplier makes the result from it.
     */
    public static <T> Optional<T> showAndWait(Window owner, String title, Node content, Supplier<T> resultSupplier,
                                              BooleanExpression valid) {
        return JavaFXExecutor.INSTANCE.callNow(() -> {
            Alert alert = Dialog.create(owner, title, content, ButtonType.OK, ButtonType.CANCEL);
            if (valid != null) {
                alert.getDialogPane().lookupButton(ButtonType.OK).disableProperty().bind(valid.not());
            }
            Optional<ButtonType> pressed = alert.showAndWait();
            if (pressed.isPresent() && pressed.get() == ButtonType.OK) {
                return Optional.ofNullable(resultSupplier.get());
            }
            return Optional.<T>empty();
        });
    }
}
