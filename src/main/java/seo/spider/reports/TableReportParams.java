/*
 * A ReportContext that also carries the report name, the table to export and the sheet base name,
 * all set once at construction. The results, save location and progress sink go to the parent.
 */
package seo.spider.reports;

import seo.spider.results.ResultsManager;
import seo.spider.ui.ReportTable;

import uk.co.mivotor.utils.savelocation.SaveLocationData;

public class TableReportParams extends ReportContext {

    private final String name;
    private final ReportTable table;
    private final String sheetBaseName;

    public TableReportParams(
            String name,
            ResultsManager results,
            ReportTable table,
            SaveLocationData saveLocationData,
            ReportListener progressSink,
            String sheetBaseName
    ) {
        super(results, saveLocationData, progressSink);
        this.name = name;
        this.table = table;
        this.sheetBaseName = sheetBaseName;
    }

    public String getName() {
        return name;
    }

    public ReportTable getTable() {
        return table;
    }

    public String getSheetBaseName() {
        return sheetBaseName;
    }
}
