/*
 * Row model for the dimension table, holding a metric's display name and the combo box that picks
 * its dimension.
 */
package seo.spider.configwindows.google.metrics;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.ComboBox;

import seo.spider.googleanalytics.GADimension;

public class DimensionRow {

    /**
     * Both values are wrapped in JavaFX properties because the table's cell value factories need
     * an observable value per column.
     */
    private final SimpleStringProperty metricName;
    private final SimpleObjectProperty<ComboBox<GADimension>> dimensionBox;

    public DimensionRow (String m, ComboBox<GADimension> d) {
        this.metricName = new SimpleStringProperty(m);
        this.dimensionBox = new SimpleObjectProperty<>(d);
    }

    public SimpleStringProperty metricNameProperty () {
        return metricName;
    }

    /**
     * Exposes the live combo box, so edits in the table act on the same control the mapping
     * created.
     */
    public SimpleObjectProperty<ComboBox<GADimension>> dimensionBoxProperty () {
        return dimensionBox;
    }
}
