/*
 * Adapts a JavaFX TableView to the ReportTable interface. Each cell is read through the column's
 * own cell data, and headers come from a parallel list.
 */
package seo.spider.ui;

import java.util.List;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public abstract class ColumnTableModel implements ReportTable {

    /**
     * The row count is read once, in the constructor, so items added to or removed from the view
     * later do not change it.
     */
    private final int rowCount;
    private final List<TableColumn<?, ?>> columns;
    /**
     * Headers are indexed by the same column number as columns, so the two lists must line up;
     * getColumnCount uses only the columns list.
     */
    private final List<String> headers;

    protected ColumnTableModel(TableView<?> view, List<TableColumn<?, ?>> columns, List<String> headers) {
        this.rowCount = view.getItems().size();
        this.columns = columns;
        this.headers = headers;
    }

    @Override
    public Object getCell(final int row, final int column) {
        return columns.get(column).getCellData(row);
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public String getColumnName(final int column) {
        return headers.get(column);
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }
}
