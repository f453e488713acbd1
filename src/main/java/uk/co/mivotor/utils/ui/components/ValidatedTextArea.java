package uk.co.mivotor.utils.ui.components;

import java.util.function.Function;

import javafx.scene.control.TextArea;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * A text area checked by a rule as the user types.
 */
public class ValidatedTextArea extends ValidatedTextInput<TextArea> {

    public ValidatedTextArea(Function<String, BooleanWithReason> rule, IndicatorPosition position) {
        this(null, rule, position);
    }

    public ValidatedTextArea(String label, Function<String, BooleanWithReason> rule, IndicatorPosition position) {
        super(new TextArea(), label, rule, position);
    }

    public void setPrefHeight(double height) {
        getControl().setPrefHeight(height);
    }
}
