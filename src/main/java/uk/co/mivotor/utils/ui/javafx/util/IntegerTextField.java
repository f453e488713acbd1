/*
 * Keeps the accepted value in a field separate from the text. The formatter lets only digit
 * strings through. commit, run on Enter or when focus leaves, parses the text, clamps it into
 * min..max, writes it back, and runs the callback only if the value changed. setValue changes both
 * value and text without running the callback.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.util.function.IntSupplier;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

import uk.co.mivotor.utils.functional.Callback;

/**
 * A text field for a whole number within a range. Typing is limited to digits; Enter or leaving the
 * field takes the value (brought into the range) and runs the action.
 */
public class IntegerTextField {

    private final int min;
    private final int max;
    private final TextField field = new TextField();
    private int value;
    private Callback onAction;

    public IntegerTextField(int min, int max, IntSupplier initialValue) {
        this.min = min;
        this.max = max;
        this.value = clamp(initialValue.getAsInt());
        field.setTextFormatter(new TextFormatter<String>(change ->
                change.getControlNewText().matches("\\d*") ? change : null));
        field.setText(Integer.toString(value));
        field.setPrefColumnCount(6);
        field.setOnAction(event -> commit());
        field.focusedProperty().addListener((obs, was, focused) -> {
            if (!focused) {
                commit();
            }
        });
    }

    public Node getNode() {
        return field;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int newValue) {
        value = clamp(newValue);
        field.setText(Integer.toString(value));
    }

    public void setOnAction(Callback onAction) {
        this.onAction = onAction;
    }

    private void commit() {
        int typed;
        try {
            // Empty text keeps the current value. A digit string too big for an int falls back to
            // max: "99999999999" with max 500 commits 500.
            typed = field.getText().isEmpty() ? value : Integer.parseInt(field.getText());
        } catch (NumberFormatException e) {
            typed = max;
        }
        int newValue = clamp(typed);
        field.setText(Integer.toString(newValue));
        if (newValue != value) {
            value = newValue;
            if (onAction != null) {
                onAction.call();
            }
        }
    }

    int clamp(int candidate) {
        return Math.max(min, Math.min(max, candidate));
    }
}
