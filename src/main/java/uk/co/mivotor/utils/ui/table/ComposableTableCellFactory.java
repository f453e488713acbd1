/*
 * Builds cell factories for TableView and TreeTableView whose cells run a shared list of
 * behaviours. When a column asks for a cell, the factory records any value formatter on the
 * column, creates the cell and calls each behaviour's initCell once with the shared selection
 * model. Each later updateItem resets the cell to plain text, then runs each behaviour's
 * updateTableCell in list order. The list is read on every update, so all cells made by one
 * factory share it.
 */
package uk.co.mivotor.utils.ui.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * Makes table and tree table cells whose behaviour is the sum of a list of
 * {@link TableCellBehaviour}s. The cell's text is the item's text unless a behaviour changes it.
 *
 * @param <S> the row item type
 * @param <T> the cell value type
 */
public class ComposableTableCellFactory<S, T> {

    /** Column property holding the function that turns a cell value into the text shown. */
    public static final String FORMATTER_PROPERTY = ComposableTableCellFactory.class.getName() + ".formatter";

    @SuppressWarnings("rawtypes")
    private final List<TableCellBehaviour> behaviours = new ArrayList<>();
    /**
     * Handed to each behaviour in initCell, for example so that mouse selection can change the
     * table's selection.
     */
    private final TableSelectionModel<?> selectionModel;

    @SuppressWarnings("rawtypes")
    public ComposableTableCellFactory(Collection<? extends TableCellBehaviour> behaviours,
                                      TableSelectionModel<?> selectionModel) {
        this.behaviours.addAll(behaviours);
        this.selectionModel = selectionModel;
    }

    /**
     * A behaviour added after cells exist joins their updates, but its initCell never runs for
     * those cells, only for cells created later.
     */
    public void addBehaviour(TableCellBehaviour<S, T> behaviour) {
        behaviours.add(behaviour);
    }

    public <R, V> Callback<TableColumn<R, V>, TableCell<R, V>> getTableCellFactory() {
        return column -> {
            // Runs for each cell the column creates, rewriting the same column property each time.
            registerFormatter(column);
            TableCell<R, V> cell = new TableCell<>() {
                @Override
                protected void updateItem(V item, boolean empty) {
                    super.updateItem(item, empty);
                    update(this, item, empty);
                }
            };
            init(cell);
            return cell;
        };
    }

    public <R, V> Callback<TreeTableColumn<R, V>, TreeTableCell<R, V>> getTreeTableCellFactory() {
        return column -> {
            registerFormatter(column);
            TreeTableCell<R, V> cell = new TreeTableCell<>() {
                @Override
                protected void updateItem(V item, boolean empty) {
                    super.updateItem(item, empty);
                    update(this, item, empty);
                }
            };
            init(cell);
            return cell;
        };
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void init(IndexedCell cell) {
        for (TableCellBehaviour behaviour : behaviours) {
            behaviour.initCell(cell, selectionModel);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <V> void update(IndexedCell<V> cell, V item, boolean empty) {
        // The graphic is cleared on every update, so a behaviour that shows an icon must set it
        // again each time, as AbstractPathWithIconCellBehaviour does.
        cell.setGraphic(null);
        if (empty) {
            cell.setText(null);
            cell.setTooltip(null);
            // Behaviours never see empty cells; their text and tooltip are cleared here instead.
            return;
        }
        // A null item in a non-empty row shows as empty text.
        cell.setText(item == null ? "" : item.toString());
        for (TableCellBehaviour behaviour : behaviours) {
            behaviour.updateTableCell(cell);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void registerFormatter(TableColumnBase<?, ?> column) {
        for (TableCellBehaviour behaviour : behaviours) {
            if (behaviour instanceof ValueFormatterCellBehaviour formatter) {
                Function<Object, String> format = formatter::format;
                // When several formatter behaviours are present, the last in the list wins, since
                // each put overwrites the same key.
                column.getProperties().put(FORMATTER_PROPERTY, format);
            }
        }
    }
}
