package uk.co.mivotor.utils.ui.components;

import javafx.scene.control.TextField;

/**
 * A one line text field checked by a rule (set with {@link #setValidator}); the status shows to its
 * right.
 */
public class ValidatedTextField extends ValidatedTextInput<TextField> {

    public ValidatedTextField() {
        super(new TextField(), null, IndicatorPosition.RIGHT);
    }
}
