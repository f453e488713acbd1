/*
 * One-shot listener on an exporter's enabled property. On its first change it detaches itself,
 * then on the JavaFX thread closes the waiting dialog and starts the named report export.
 */
package uk.co.mivotor.ui.contextmenu;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import seo.spider.ui.DetailsPanel;
import seo.spider.ui.DialogSaveLocations;

import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;

class ExportCompletionListener implements ChangeListener<Boolean> {

    final ProgressDialog waitUi;
    final DialogSaveLocations exporter;
    final String exportName;
    final DetailsPanel exportProvider;

    ExportCompletionListener(ProgressDialog waitUi, DialogSaveLocations exporter, String exportName, DetailsPanel exportProvider) {
        this.waitUi = waitUi;
        this.exporter = exporter;
        this.exportName = exportName;
        this.exportProvider = exportProvider;
    }

    /**
     * The listener is removed on the first change whatever the new value is, so each registration
     * triggers the export at most once.
     */
    public void onExportReady(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
        // Remove this listener (this has a one off trigger)
        observable.removeListener(this);

        Platform.runLater(() -> {
            waitUi.close();
            // The source is fetched again from exportProvider at this point, not kept from when
            // the listener was added.
            exporter.exportNamedReport(exportName, exportName, exportName, exportProvider.getExporter(exportName).getSource());
        });

    }

    @Override
    public void changed(ObservableValue<? extends Boolean> ov, Boolean oldUrlSet, Boolean newUrlSet) {
        onExportReady(ov, oldUrlSet, newUrlSet);
    }

}
