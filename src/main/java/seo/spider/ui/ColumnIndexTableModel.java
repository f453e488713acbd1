package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.columndata.DisplayColumn;

import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * A {@link ReportTable} implementation that provides values from a {@link ContentRequest} for individual columns
 */
public final class ColumnIndexTableModel implements ReportTable {
    
    private final ContentRequest dataModel;
    private final List<Integer> visibleColumns;

    /**
     * Creates a ReportTable for the given columns data model and column names
     *
     * @param dataModel the columns data model used to retrieve values from
     * @param columns the names of the columns to show
     */
    public ColumnIndexTableModel(ContentRequest dataModel, List<String> columns) {
        this.dataModel = dataModel;
        visibleColumns = resolveColumnIndices(columns);
    }

    @Override
    public int getRowCount() {
        return dataModel.size();
    }

    @Override
    public int getColumnCount() {
        return visibleColumns.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        int column = visibleColumns.get(columnIndex);
        return dataModel.getColumns().get(column).getDisplayName();
    }

    @Override
    public Object getCell(int row, int column) {
        // Transform the column index from our visible columns to the index used by the data model
        int dataModelColumn = visibleColumns.get(column);
        return dataModel.getCellValue(row, dataModelColumn);
    }
    
    
    // Each name maps to the first matching data model column that is not already taken
    private List<Integer> resolveColumnIndices(List<String> columns) {
        List<Integer> cols = new ArrayList<>();
        List<String> modelColumnNames = dataModel.getColumns().stream()
                .map(DisplayColumn::getName).collect(Collectors.toList());
        for (String column : columns) {
            int idx = 0;
            for (String modelColName : modelColumnNames) {
                if (modelColName.equals(column) && !cols.contains(idx)) {
                    cols.add(idx);
                    break;
                }
                idx++;
            }
        }
        return cols;
    }
}
