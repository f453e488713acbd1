/*
 * Shows two spinners as hours and minutes, hours running 0 to 23 and minutes 0 to 59. setValue
 * loads a LocalTime into them, and getTime builds a new one with zero seconds.
 */
package uk.co.mivotor.utils.ui.components;

import java.time.LocalTime;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.util.StringConverter;

import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

/**
 * Picks a time of day as hours and minutes (seconds dropped).
 */
public class TimePicker {

    private final Spinner<Integer> hours = new Spinner<>(0, 23, 0);
    private final Spinner<Integer> minutes = new Spinner<>(0, 59, 0);
    private final HBox node;

    public TimePicker(LocalTime time) {
        for (Spinner<Integer> spinner : java.util.List.of(hours, minutes)) {
            // Wrapping makes stepping up from 59 minutes give 0, and the hours spinner does not
            // change.
            spinner.getValueFactory().setWrapAround(true);
            spinner.getValueFactory().setConverter(new StringConverter<>() {
                @Override
                public String toString(Integer value) {
                    // Values are zero-padded to two digits, so 7 shows as "07".
                    return value == null ? "" : String.format("%02d", value);
                }

                @Override
                public Integer fromString(String text) {
                    // Empty text reads as 0, and "07" parses to 7.
                    return text == null || text.isEmpty() ? 0 : Integer.valueOf(text);
                }
            });
            spinner.setPrefWidth(70);
            SpinnerUtils.makeIntegerEditable(spinner);
        }
        // The time must not be null, since reading its hour would throw.
        setValue(time);
        node = new HBox(3, hours, new Label(":"), minutes);
        node.setAlignment(Pos.CENTER_LEFT);
    }

    public Node getNode() {
        return node;
    }

    public void setValue(LocalTime time) {
        hours.getValueFactory().setValue(time.getHour());
        minutes.getValueFactory().setValue(time.getMinute());
    }

    public LocalTime getTime() {
        // The spinner bounds keep both values within the range LocalTime.of accepts.
        return LocalTime.of(hours.getValue(), minutes.getValue());
    }
}
