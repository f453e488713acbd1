/*
 * Shows one table row per active GA column header, pairing the metric's name with a combo box for
 * its dimension. Rows are rebuilt from a DimensionMapping, both when first created and on reset,
 * and each box is set to the dimension currently stored on its header. The TableView is bound once
 * to the observable rows list, so clearing and refilling that list updates the visible table.
 */
package seo.spider.configwindows.google.metrics;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;

class DimensionTable {

    private final TableView<DimensionRow> view;
    /**
     * The table's backing list. It is cleared and refilled in place, never swapped, so the binding
     * in createTable stays valid.
     */
    private final ObservableList<DimensionRow> rows = FXCollections.observableArrayList();

    public DimensionTable (DimensionMapping mapping) {
        view = createTable();
        populate(mapping);
    }

    public TableView<DimensionRow> getView () {
        return view;
    }

    public void resetFrom(SpiderGAConfig config) {
        populate(new DimensionMapping(config));
    }

    /**
     * Header i always pairs with box i, since the mapping builds both lists with the same index.
     * If a header's dimension is not in its box, indexOfDimension returns the list size.
     */
    private void populate (DimensionMapping mapping) {

        rows.clear();

        for (int i = 0; i < mapping.getColumnHeaders().size(); i++) {

            List<GAColumnHeader> headers = mapping.getColumnHeaders();
            ComboBox<GADimension> box = mapping.getComboBoxes().get(i);

            box.getSelectionModel().select(DimensionMapping.indexOfDimension(box.getItems(),headers.get(i).getDimension()));

            DimensionRow row = new DimensionRow(
                mapping.getColumnHeaders().get(i).getGaName(),
                mapping.getComboBoxes().get(i)
            );

            rows.add(row);
        }
    }

    /**
     * Row selection is turned off, and the columns cannot be sorted, so rows stay in header order.
     */
    private TableView<DimensionRow> createTable() {

        TableView<DimensionRow> table = new TableView<>();
        table.setSelectionModel(null);
        table.setFixedCellSize(30d);

        TableColumn<DimensionRow, String> metricItems = new TableColumn<>("Metric Item");
        metricItems.setSortable(false);
        metricItems.setStyle("-fx-alignment: CENTER-LEFT;");
        metricItems.setCellValueFactory(features -> features.getValue().metricNameProperty());

        // The cell value is the ComboBox node itself, which a default table cell shows as its
        // graphic. That makes it an editable control inside the row.
        TableColumn<DimensionRow, ComboBox<GADimension>> dimens = new TableColumn<>("Dimension");
        dimens.setSortable(false);
        dimens.setStyle("-fx-alignment: CENTER-LEFT;");
        dimens.setCellValueFactory(features -> features.getValue().dimensionBoxProperty());

        table.getColumns().add(metricItems);
        table.getColumns().add(dimens);

        table.setItems(rows);
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        return table;
    }
}
