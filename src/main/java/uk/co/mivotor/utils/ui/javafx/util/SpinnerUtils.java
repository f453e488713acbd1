/*
 * Turns a Spinner's text field into a checked input. A TextFormatter rejects any edit whose
 * resulting text is not a possibly partial number. A commit step runs both when the editor loses
 * focus and when Enter fires its action. The commit parses the text, clamps it into the min and
 * max of a standard Integer or Double value factory, stores it and rewrites the editor through the
 * factory's converter; text that does not parse restores the previous value.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.util.function.Function;
import java.util.function.UnaryOperator;

import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

/**
 * Makes number spinners typeable: only number characters can be entered, and the typed value is
 * taken (kept within the spinner's range) when the field loses focus or Enter is pressed.
 */
public final class SpinnerUtils {

    private SpinnerUtils() {
    }

    public static void makeIntegerEditable(Spinner<Integer> spinner) {
        // The pattern accepts partial input such as an empty field or a lone "-", so typing can
        // begin with a sign. Those still fail Integer.valueOf and are reverted on commit, as are
        // digits past int range such as 9999999999.
        makeEditable(spinner, "-?\\d*", Integer::valueOf);
    }

    public static void makeDoubleEditable(Spinner<Double> spinner) {
        // Accepts "1." or "-.5" while typing, and Double.valueOf takes both; "." or "-" alone
        // throw and are reverted.
        makeEditable(spinner, "-?\\d*(\\.\\d*)?", Double::valueOf);
    }

    private static <T extends Number & Comparable<T>> void makeEditable(Spinner<T> spinner, String pattern,
                                                                       Function<String, T> parser) {
        spinner.setEditable(true);
        UnaryOperator<TextFormatter.Change> filter = change ->
                change.getControlNewText().matches(pattern) ? change : null;
        spinner.getEditor().setTextFormatter(new TextFormatter<>(filter));
        spinner.getEditor().focusedProperty().addListener((obs, wasFocused, focused) -> {
            if (!focused) {
                commit(spinner, parser);
            }
        });
        spinner.getEditor().setOnAction(event -> commit(spinner, parser));
    }

    private static <T extends Number & Comparable<T>> void commit(Spinner<T> spinner, Function<String, T> parser) {
        SpinnerValueFactory<T> factory = spinner.getValueFactory();
        // A spinner without a value factory has nothing to write to, so the typed text is left as
        // it is.
        if (factory == null) {
            return;
        }
        String text = spinner.getEditor().getText();
        T value;
        try {
            value = parser.apply(text);
        } catch (NumberFormatException e) {
            // Only this catch produces null here, since both parsers either return a value or
            // throw.
            value = null;
        }
        if (value == null) {
            spinner.getEditor().setText(toText(factory, factory.getValue()));
            return;
        }
        // For example, an IntegerSpinnerValueFactory with range 0 to 10 and typed 15 stores 10;
        // the editor is then rewritten, so it shows 10 rather than 15.
        factory.setValue(clamp(factory, value));
        spinner.getEditor().setText(toText(factory, factory.getValue()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Number & Comparable<T>> T clamp(SpinnerValueFactory<T> factory, T value) {
        if (factory instanceof SpinnerValueFactory.IntegerSpinnerValueFactory ints) {
            int v = Math.max(ints.getMin(), Math.min(ints.getMax(), value.intValue()));
            return (T) Integer.valueOf(v);
        }
        if (factory instanceof SpinnerValueFactory.DoubleSpinnerValueFactory doubles) {
            double v = Math.max(doubles.getMin(), Math.min(doubles.getMax(), value.doubleValue()));
            return (T) Double.valueOf(v);
        }
        // Any other factory type gets the value unclamped.
        return value;
    }

    private static <T> String toText(SpinnerValueFactory<T> factory, T value) {
        StringConverter<T> converter = factory.getConverter();
        return converter == null ? String.valueOf(value) : converter.toString(value);
    }
}
