/*
 * Wraps a value with an observable selected flag. The listener added in the constructor passes
 * each change of the flag to the consumer stored by setOnSelection. That field is read when the
 * change happens, so the consumer can be set, replaced or cleared at any time.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * A value with a selected (ticked) state, for check box lists. A listener set with
 * {@link #setOnSelection(Consumer)} hears every change of the state.
 */
public class Selectable<T> {

    private final T value;
    private final BooleanProperty selected;
    private Consumer<Selectable<T>> onSelection;

    public Selectable(T value, boolean selected) {
        this.value = value;
        this.selected = new SimpleBooleanProperty(selected);
        // A property fires only on a real change, so setting the flag to its current value calls
        // no consumer.
        this.selected.addListener((obs, oldValue, newValue) -> {
            if (onSelection != null) {
                onSelection.accept(this);
            }
        });
    }

    public T get() {
        return value;
    }

    public boolean isSelected() {
        return selected.get();
    }

    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public void setOnSelection(Consumer<Selectable<T>> onSelection) {
        this.onSelection = onSelection;
    }

    @Override
    public String toString() {
        // A null value prints as the text "null".
        return String.valueOf(value);
    }
}
