package uk.co.mivotor.utils.ui.table;

import java.util.function.Function;

import javafx.scene.control.IndexedCell;

/**
 * Shows a cell's value through a formatting function (numbers to a set precision, dates…).
 */
public class ValueFormatterCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    private final Function<T, String> formatter;

    public ValueFormatterCellBehaviour(Function<T, String> formatter) {
        this.formatter = formatter;
    }

    /** The text of a value; a null value shows as empty. */
    public String format(T value) {
        if (value == null) {
            return "";
        }
        String text = formatter.apply(value);
        return text == null ? "" : text;
    }

    @Override
    public void updateTableCell(IndexedCell<T> cell) {
        cell.setText(format(cell.getItem()));
    }
}
