/*
 * Routes the outcome of a crawl export back to the ProjectExporter that started it. Success,
 * cancellation and error each close its progress dialog and finish by calling onCancel on its
 * crawls screen; an error first logs and shows an error dialog.
 */
package uk.co.mivotor.ui.crawls;

import uk.co.mivotor.seospider.save.WriteCallback;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;

class ExportCallbacks implements WriteCallback {

  final ProjectExporter exporter;

  ExportCallbacks(ProjectExporter exporter) {
    this.exporter = exporter;
  }

  @Override
  public void onSuccess() {
    exporter.progressDialog.close();
    exporter.crawlsScreen.onCancel();
  }

  @Override
  public void onCancelled() {
    exporter.progressDialog.close();
    exporter.crawlsScreen.onCancel();
  }

  @Override
  public void onError(Exception e) {
    ProjectExporter.LOG.error("Export failed " + e, e);
    exporter.progressDialog.close();

    final String title = "Export Failed";
    final String msg = "Failed to export crawl: " + e.getLocalizedMessage();
    ErrorDialog.showAndWait(exporter.owner, title, msg);
    exporter.crawlsScreen.onCancel();
  }
}
