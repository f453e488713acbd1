/*
 * Reveals Custom Extraction columns, one per extractor index and item position. The columns come
 * either from a URL's extraction results or from a map saved in the previous session. Both are
 * keyed by extractor index, and the size of each list gives the number of item columns.
 * writeExtraColumns builds that map from the visible CustomExtractionColumns, and readExtraColumns
 * feeds it back through the same addVisibleColumns path.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Restores and persists the visible Custom Extraction columns.
 */
public class CustomExtractionDisplayManager extends PersistentDisplayManager {

    /**
     * Passed to each CustomExtractionColumn that is created on demand.
     */
    private final ResultsAccessor results;

    public CustomExtractionDisplayManager(String urlKey, ResultsAccessor results) {
        super("AllCustomExtractionDisplayMananger", urlKey, "ALL");
        this.results = results;
    }

    /**
     * Adds the appropriate number of custom extraction columns for a URL.
     * @param urlRecord the UrlRecord
     */
    @Override
    public void populate(UrlRecord urlRecord, Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns) {
        addVisibleColumns(urlRecord.getCustomExtraction(), existingColumns, addedColumns);
    }

    /**
     * Restores the persisted visible columns.
     * @param existingColumns the current column container
     * @param addedColumns the columns made visible
     */
    @Override
    public void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns) throws IOException, ClassNotFoundException {
        // Must read the same HashMap type that writeExtraColumns writes; a ClassNotFoundException
        // goes up to the base class.
        HashMap<Integer, List<Integer>> activeVisibleColumns = (HashMap<Integer, List<Integer>>) inputStream.readObject();
        addVisibleColumns(activeVisibleColumns, existingColumns, addedColumns);
    }

    @Override
    public void writeExtraColumns(ObjectOutputStream outputStream, Map<String, DisplayColumn> existingColumns) throws IOException {
        List<CustomExtractionColumn> visible = existingColumns.values().stream()
                .filter(c -> c instanceof CustomExtractionColumn)
                .filter(DisplayColumn::isVisible)
                .map(c -> (CustomExtractionColumn) c)
                .collect(Collectors.toList());
        HashMap<Integer, List<Integer>> activeVisibleColumns = new HashMap<>();
        // Groups the visible columns by extractor index; for example, visible columns (0,0), (0,1)
        // and (2,0) give {0: [0, 1], 2: [0]}.
        for (CustomExtractionColumn customExtractionColumn : visible) {
            List<Integer> items = activeVisibleColumns.get(customExtractionColumn.getIndex());
            if (items == null) {
                items = new ArrayList<>();
                items.add(customExtractionColumn.getItemIndex());
                activeVisibleColumns.put(customExtractionColumn.getIndex(), items);
            } else {
                items.add(customExtractionColumn.getItemIndex());
            }
        }

        outputStream.writeObject(activeVisibleColumns);
    }

    /**
     * Only the size of each list is used, not its contents, so {0: [x, y, z]} makes item columns
     * 0, 1 and 2 for extractor 0. A missing column is created hidden and stored under its
     * canonical name, and newly created items after the first are marked dynamic. Any column not
     * yet visible is then shown and reported in addedColumns.
     */
    private <K> void addVisibleColumns(Map<Integer, List<K>> activeVisibleColumns, Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns) {
        for (Map.Entry<Integer, List<K>> entry : activeVisibleColumns.entrySet()) {
            int columnIndex = entry.getKey();
            for (int itemIndex = 0; itemIndex < entry.getValue().size(); itemIndex++) {
                DisplayColumn column = existingColumns.get(CustomExtractionColumn.buildName(columnIndex, itemIndex));
                if (column == null) {
                    column = new CustomExtractionColumn(columnIndex, itemIndex, results, false);
                    if (itemIndex > 0) {
                        column.setDynamic(true);
                    }
                    existingColumns.put(column.getCanonicalName(), column);
                }
                if (!column.isVisible()) {
                    column.setVisible(true);
                    addedColumns.add(column);
                }
            }
        }
    }


}
