package uk.co.mivotor.utils.ui.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.function.IntFunction;

/**
 * Turns selected cell positions into the distinct row items they cover.
 */
final class SelectedRows {

    private SelectedRows() {
    }

    /** The items of the given rows, each row once, in row order; rows without an item are left out. */
    static <T> List<T> itemsOf(Collection<Integer> rows, IntFunction<T> itemAt) {
        List<T> items = new ArrayList<>();
        for (int row : new TreeSet<>(rows)) {
            if (row < 0) {
                continue;
            }
            T item = itemAt.apply(row);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
