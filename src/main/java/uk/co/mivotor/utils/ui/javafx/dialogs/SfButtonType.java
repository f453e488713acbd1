package uk.co.mivotor.utils.ui.javafx.dialogs;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

/**
 * Button sets for dialogs beyond the JavaFX ones.
 */
public enum SfButtonType {
    /** An OK button that Enter does not press, with Cancel beside it. */
    NON_DEFAULT_OK(new ButtonType("OK", ButtonBar.ButtonData.OTHER), ButtonType.CANCEL);

    private final ButtonType[] buttons;

    SfButtonType(ButtonType... buttons) {
        this.buttons = buttons;
    }

    public ButtonType[] getButtons() {
        return buttons.clone();
    }

    /** The button that confirms. */
    public ButtonType getConfirmButton() {
        return buttons[0];
    }
}
