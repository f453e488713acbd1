package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Lays out copied cells as text: one line per row, the cells of a row separated by tabs, each
 * row spanning from the leftmost to the rightmost selected column (unselected cells between stay
 * empty), so the text pastes into a spreadsheet in the same shape.
 */
final class CopyText {

    private final SortedMap<Integer, SortedMap<Integer, String>> cells = new TreeMap<>();

    void put(int row, int column, String text) {
        cells.computeIfAbsent(row, r -> new TreeMap<>()).put(column, text == null ? "" : text);
    }

    boolean isEmpty() {
        return cells.isEmpty();
    }

    String build() {
        int minColumn = Integer.MAX_VALUE;
        int maxColumn = Integer.MIN_VALUE;
        for (SortedMap<Integer, String> row : cells.values()) {
            minColumn = Math.min(minColumn, row.firstKey());
            maxColumn = Math.max(maxColumn, row.lastKey());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Integer, SortedMap<Integer, String>> row : cells.entrySet()) {
            for (int column = minColumn; column <= maxColumn; column++) {
                if (column > minColumn) {
                    text.append('\t');
                }
                String value = row.getValue().get(column);
                if (value != null) {
                    text.append(clean(value));
                }
            }
            text.append('\n');
        }
        return text.toString();
    }

    /** Tabs and line breaks inside a cell would break the layout: they become spaces. */
    private static String clean(String value) {
        return value.replaceAll("[\\t\\r\\n]+", " ");
    }
}
