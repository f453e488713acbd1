/*
 * Reveals Custom Search occurrence columns. For each search index, either a URL's search matches
 * or a map saved in the last session give the number of columns to show. writeExtraColumns
 * records, for each visible CustomSearchOccurrencesColumn, its index and its secondary index plus
 * one. readExtraColumns hands the saved map back to addVisibleColumns.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

public class CustomSearchDisplayManager extends PersistentDisplayManager {

    /**
     * Passed to buildName and to each column that is created on demand.
     */
    private final ResultsAccessor results;

    public CustomSearchDisplayManager(String urlKey, ResultsAccessor results) {
        super("AllCustomSearchDisplayManager", urlKey, "ALL");
        this.results = results;
    }

    @Override
    public void populate(UrlRecord urlRecord, Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns) {
        Map<Integer, Integer> customSearchCounts = urlRecord.getCustomSearchMatches();
        addVisibleColumns(customSearchCounts, existingColumns, addedColumns);
    }

    /**
     * Restores the persisted visible columns.
     * @param existingColumns the current column container
     * @param addedColumns the columns made visible
     */
    @Override
    public void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns) throws IOException, ClassNotFoundException {
        // Reads the map that writeExtraColumns writes. The cast is unchecked, and a
        // ClassNotFoundException goes up to the base class.
        HashMap<Integer, Integer> activeVisibleColumns = (HashMap<Integer, Integer>) inputStream.readObject();
        addVisibleColumns(activeVisibleColumns, existingColumns, addedColumns);
    }

    @Override
    public void writeExtraColumns(ObjectOutputStream outputStream, Map<String, DisplayColumn> existingColumns) throws IOException {
        List<CustomSearchOccurrencesColumn> visible = existingColumns.values().stream()
                .filter(c -> c instanceof CustomSearchOccurrencesColumn)
                .filter(DisplayColumn::isVisible)
                .map(c -> (CustomSearchOccurrencesColumn) c)
                .collect(Collectors.toList());
        HashMap<Integer, Integer> activeVisibleColumns = new HashMap<>();
        for (CustomSearchOccurrencesColumn customSearchColumn : visible) {
            // Each search index is expected to have one visible column; with assertions enabled, a
            // second one fails here.
            assert activeVisibleColumns.get(customSearchColumn.getIndex()) == null;
            // The stored value is the secondary index plus one, so index 4 with secondary index 0
            // saves {4: 1}.
            activeVisibleColumns.put(customSearchColumn.getIndex(), customSearchColumn.getSecondaryIndex() + 1);
        }
        outputStream.writeObject(activeVisibleColumns);
    }

    /**
     * @param activeVisibleColumns index to count
     * @param existingColumns the current column container
     * @param addedColumns the columns made visible
     */
    private void addVisibleColumns(Map<Integer, Integer> activeVisibleColumns, Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns) {
        for (Map.Entry<Integer, Integer> entry : activeVisibleColumns.entrySet()) {
            // Stored zero-indexed, user-facing one-indexed
            int columnIndex = entry.getKey() + 1;
            // A column not found by name is created hidden and registered under its canonical
            // name, and those after row 0 are marked dynamic. Any column that is still hidden is
            // then shown and added to addedColumns.
            for (int rowIndex = 0; rowIndex < entry.getValue(); rowIndex++) {
                DisplayColumn column = existingColumns.get(CustomSearchOccurrencesColumn.buildName(columnIndex, results));
                if (column == null) {
                    column = new CustomSearchOccurrencesColumn(columnIndex, rowIndex, results, false);
                    if (rowIndex > 0) {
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
