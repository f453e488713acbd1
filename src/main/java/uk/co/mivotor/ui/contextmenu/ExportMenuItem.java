/*
 * Menu entry that exports one named tab report. If the tab's exporter is already enabled, the
 * export is posted to the JavaFX thread straight away. Otherwise a progress dialog is shown, and
 * an ExportCompletionListener on the enabled property runs the export and closes the dialog once
 * that property changes.
 */
package uk.co.mivotor.ui.contextmenu;

import javafx.application.Platform;
import javafx.stage.Window;

import seo.spider.ui.DetailsPanel;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.Exporter;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.utils.Progress;

public class ExportMenuItem extends ContextMenuItem {

    public ExportMenuItem(String tabName, DetailsPanel exportProvider, DialogSaveLocations exporter, Window window) {
        super(
                tabName,
                ignored -> runExport(tabName, exportProvider, exporter, window)
        );
    }

    private static void runExport(String exportName, DetailsPanel exportProvider, DialogSaveLocations exporter, Window window) {

        UserEventLogger.logUserClick("Export " + exportName);

        final Exporter exportSource = exportProvider.getExporter(exportName);
        if (exportSource.isEnabled()) {
            Platform.runLater(() -> exporter.exportNamedReport(exportName, exportName, exportName, exportSource.getSource()));
        } else {

            // The dialog is owned by the given window and stays open until the listener closes it.
            ProgressDialog waitUi = new ProgressDialog(window, "Please Wait");
            waitUi.show(new Progress("Retrieving " + exportName));

            // Export once the source becomes available
            exportSource.enabledProperty().addListener(new ExportCompletionListener(waitUi, exporter, exportName, exportProvider));

        }

    }

}
