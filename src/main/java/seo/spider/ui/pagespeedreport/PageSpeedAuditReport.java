/*
 * Subclasses supply the columns, title, selected pages, a line writer and a summary. This base
 * derives the export file name from the title and turns raw savings values into doubles. The
 * savings hooks default to 0 and total bytes to 0.0 for reports that have none.
 */
package seo.spider.ui.pagespeedreport;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Base of a PageSpeed audit report: its columns, rows, summary and savings.
 */
public abstract class PageSpeedAuditReport {

    private static final Logger logger = LogManager.getLogger(PageSpeedAuditReport.class);

    public abstract List<String> getColumnHeaders();

    public String getFileName() {
        // Spaces and hyphens each become an underscore before lowercasing; for example, "Main
        // Thread - Work" gives "main_thread___work_report".
        return getTitle().replace(" ", "_").replace("-", "_").toLowerCase() + "_report";
    }

    public abstract String getTitle();

    public abstract List<UrlRecord> getDataItems(ResultsManager resultsManager);

    public abstract PageSpeedLineWriter getRowWriter();

    public abstract String getSummary(PageSpeedResponse response);

    /**
     * Treats null as 0 and logs the class with the caller's method name from stack frame 1, which
     * is getSavingsMs or getSavingsBytes.
     */
    private double toDouble(Integer value) {
        if (value != null) {
            return value;
        } else {
            logger.warn(String.format("Received null from PageSpeed response details. Class: %s, Method: %s",
                    this.getClass(), new Throwable().getStackTrace()[1].getMethodName()));
            return 0;
        }
    }

    // savingsMs
    public double getSavingsMs(PageSpeedResponse response) {
        return toDouble(getSavingsMsValue(response));
    }
    /**
     * The default is 0, not null, so reports without this saving never trigger the warning.
     */
    Integer getSavingsMsValue(PageSpeedResponse response) { return 0; }

    // savingsBytes
    public double getTotalBytes(PageSpeedResponse response) {
        return 0.0;
    }
    public double getSavingsBytes(PageSpeedResponse response) {
        return toDouble(getSavingsBytesValue(response));
    }
    Integer getSavingsBytesValue(PageSpeedResponse response) { return 0; }
}
