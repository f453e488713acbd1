package uk.co.mivotor.utils.ui.components;

import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.control.textfield.TextFields;

/**
 * A text field with a button that clears it, shown while it holds text.
 */
public class SpiderClearableTextField {

    private final CustomTextField textField = (CustomTextField) TextFields.createClearableTextField();

    public CustomTextField getTextField() {
        return textField;
    }
}
