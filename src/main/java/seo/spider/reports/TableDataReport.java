/*
 * Exports a ReportTable cell by cell: it sets the sheet base name, writes the column names as
 * headings, then writes one row per table row. Progress is reported once per row, and cancellation
 * is checked after every heading and every cell.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;
import uk.co.mivotor.utils.utils.ObjectUtils;

public class TableDataReport extends ReportExportTask {

    private final TableReportParams params;

    public TableDataReport(TableReportParams params) {
        super(params.getName(), params);
        this.params = params;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writer.setSheetBaseName(params.getSheetBaseName());
        writeHeadings(writer);
        writeRows(writer);
    }

    private void writeRows(GridFileWriter writer) {
        var rowCount = params.getTable().getRowCount();
        for (var i = 0; i < rowCount; i++) {

            // Positions count from 1, so the first row reports 1 of rowCount.
            SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, i + 1, rowCount);
            params.getProgressSink().onProgress(update);

            List<Object> row = new LinkedList<>();
            // The column count is read again for each row, not cached once.
            var columnCount = params.getTable().getColumnCount();
            for (var j = 0; j < columnCount; j++) {
                // Null cells are written as empty strings; the supplier is only called when the
                // cell is null.
                row.add(ObjectUtils.defaultIfNull(params.getTable().getCell(i, j), () -> ""));
                checkCancelled(writer);
            }
            writer.writeValueLine(row);
        }
    }

    private void writeHeadings(GridFileWriter writer) {
        List<String> headings = new LinkedList<>();
        for (var i = 0; i < params.getTable().getColumnCount(); i++) {
            headings.add(params.getTable().getColumnName(i));
            checkCancelled(writer);
        }
        writer.writeColumnHeadings(headings);
    }
}
