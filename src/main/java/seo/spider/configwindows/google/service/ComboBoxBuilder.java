/*
 * Builds a ComboBox whose list cells and button cell share one cell factory, showing 20 rows and
 * free to stretch wide.
 */
package seo.spider.configwindows.google.service;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class ComboBoxBuilder
{
    public static <T> ComboBox<T> createComboBox(final Callback<ListView<T>, ListCell<T>> cellFactory)
    {
        final ComboBox<T> comboBox = new ComboBox<>();
        comboBox.setCellFactory(cellFactory);
        // The factory is called with null here, so it must not rely on its ListView argument.
        comboBox.setButtonCell(cellFactory.call(null));
        comboBox.setVisibleRowCount(20);
        comboBox.setMaxWidth(Double.MAX_VALUE);
        return comboBox;
    }
}
