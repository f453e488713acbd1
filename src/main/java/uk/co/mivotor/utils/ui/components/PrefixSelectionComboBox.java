package uk.co.mivotor.utils.ui.components;

/**
 * A combo box in which typing selects the first item starting with the typed letters.
 */
public class PrefixSelectionComboBox<T> extends org.controlsfx.control.PrefixSelectionComboBox<T> {

    public PrefixSelectionComboBox() {
        super();
        setMaxWidth(Double.MAX_VALUE);
    }
}
