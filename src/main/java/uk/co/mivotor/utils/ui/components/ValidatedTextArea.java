package uk.co.mivotor.utils.ui.components;

import java.util.function.Function;

import javafx.scene.control.TextArea;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * A text area checked by a rule as the user types.
 */
public class ValidatedTextArea extends ValidatedTextInput<TextArea> {

    public ValidatedTextArea(Function<String, BooleanWithReason> rule, IndicatorPosition position) {
        this("", rule, position);
    }

    /** @param text what the area holds at first (the saved list of a settings window) */
    public ValidatedTextArea(String text, Function<String, BooleanWithReason> rule, IndicatorPosition position) {
        super(new TextArea(text), rule, position);
    }

    public void setPrefHeight(double height) {
        getControl().setPrefHeight(height);
    }
}
