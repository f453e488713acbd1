/*
 * One row of the depth table, holding the depth label, the URL count and a text value as JavaFX
 * properties; DepthTable fills the text with the percentage. Bound table cells update when
 * setCount or setName change a value.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Objects;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

class DepthRow {
    private final SimpleStringProperty labelProperty;

    private final SimpleIntegerProperty countProperty;

    private final SimpleStringProperty nameProperty;

    /**
     * For example, depth 3 gives the label 3 and depth 10 gives 10+; the label is fixed after
     * construction because it has no setter.
     */
    DepthRow(int depth, int count, String name) {
        // Depth 10 is labelled "10+"
        String depthString = Integer.toString(depth) + (depth == 10 ? "+" : "");

        this.labelProperty = new SimpleStringProperty(depthString);
        this.countProperty = new SimpleIntegerProperty(count);
        this.nameProperty = new SimpleStringProperty(name);
    }

    SimpleStringProperty labelProperty() {
        return labelProperty;
    }

    int getCount() {
        return countProperty.get();
    }

    @SuppressWarnings("SameParameterValue")
    void setCount(int count) {
        countProperty.set(count);
    }

    SimpleIntegerProperty countProperty() {
        return countProperty;
    }

    String getName() {
        return nameProperty.get();
    }

    public void setName(String name) {
        nameProperty.set(name);
    }

    SimpleStringProperty nameProperty() {
        return nameProperty;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Rows are equal when the label, count and name text all match, which lets DepthTable skip
     * updating unchanged rows.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof DepthRow) {
            DepthRow other = (DepthRow) obj;

            return Objects.equals(labelProperty.get(), other.labelProperty.get())
                       && countProperty.get() == other.countProperty.get()
                       && Objects.equals(nameProperty.get(), other.nameProperty.get());
        }

        return false;
    }
}
