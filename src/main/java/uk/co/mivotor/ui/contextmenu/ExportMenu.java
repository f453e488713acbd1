/*
 * Export submenu whose children are one ExportMenuItem per tab name taken from a DetailsPanel. The
 * record constructor uses the exportable tab names and appends a crawl path report item. The other
 * constructor uses the default tab names and adds nothing else.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.List;
import java.util.stream.Collectors;

import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.DetailsPanel;
import seo.spider.ui.DialogSaveLocations;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class ExportMenu extends ContextMenuItem {

    /**
     * Passes a null action, leaving the child items and the upload icon to define the entry.
     */
    private ExportMenu(List<ContextMenuItem> childItems) {
        super(
                "Export",
                null,
                childItems,
                FontAwesome.Glyph.UPLOAD
        );
    }

    ExportMenu(DetailsPanel exportProvider, DialogSaveLocations exporter, Window window, UrlRecord record) {
        this(buildExportItemsForRecord(exportProvider, exporter, window, record));
    }

    public ExportMenu(DetailsPanel exportProvider, DialogSaveLocations exporter, Window window) {
        this(buildExportItems(exportProvider, exporter, window));
    }

    private static List<ContextMenuItem> buildExportItemsForRecord(DetailsPanel exportProvider, DialogSaveLocations exporter, Window window, UrlRecord record) {

        List<ContextMenuItem> items = exportProvider.getExportableTabNames().stream()
                .map(tabName -> new ExportMenuItem(tabName, exportProvider, exporter, window))
                .collect(Collectors.toList());

        // Crawl Path report
        items.add(new CrawlPathReportMenuItem(record, exporter));

        // The crawl path report is added after the tab items, so it always appears last.
        return items;
    }

    /**
     * Called for multi-row selections, where there is no single record to build a crawl path
     * report from.
     */
    private static List<ContextMenuItem> buildExportItems(DetailsPanel exportProvider, DialogSaveLocations exporter, Window window) {
        return exportProvider.getDefaultExportTabNames().stream()
                .map(tabName -> new ExportMenuItem(tabName, exportProvider, exporter, window))
                .collect(Collectors.toList());
    }

}
