/*
 * Menu entry that logs the click and hands the record to the DialogSaveLocations crawl path
 * export.
 */
package uk.co.mivotor.ui.contextmenu;

import seo.spider.ui.DialogSaveLocations;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class CrawlPathReportMenuItem extends ContextMenuItem {

    /**
     * Its label is a fixed English string rather than one looked up from the message classes.
     */
    CrawlPathReportMenuItem(UrlRecord record, DialogSaveLocations exporter) {
        super(
                "Crawl Path Report",
                ignored -> runCrawlPathReport(record, exporter)
        );
    }

    private static void runCrawlPathReport(UrlRecord record, DialogSaveLocations exporter) {
        UserEventLogger.logUserClick("Crawl Path Report");
        exporter.exportCrawlPath(record);
    }

}
