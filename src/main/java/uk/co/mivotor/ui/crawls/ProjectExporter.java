/*
 * Lets the user save one crawl to a chosen file. exportCrawl asks for the target with a save
 * dialog and, if one is picked, startExport builds a ProjectFileWriter over the crawl's directory.
 * The writer's progress updates are posted to the cancellable progress dialog, and its completion
 * runs ExportCallbacks through the JavaFX executor, which closes the dialog and notifies the
 * crawls screen. The screen gets onConfirm when writing starts and onCancel on every outcome.
 */
package uk.co.mivotor.ui.crawls;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javafx.application.Platform;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.CrawlFileType;
import seo.spider.ui.filters.Filters;

import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.save.ExecutorCallback;
import uk.co.mivotor.seospider.save.ProjectFileWriter;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog.DialogBehaviour;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Exports a project file (so a crawl currently) using a modal dialog with asynchronous
 * task and progress monitoring.
 */
public class ProjectExporter {

  /**
   * Package-visible so ExportCallbacks can log errors through it.
   */
  static final Logger LOG = LogManager.getLogger(ProjectExporter.class);

  final Window owner;
  final ProgressDialog progressDialog;
  private final CheckedFileChooser fileChooser;
  final CrawlProjectsCallbacks crawlsScreen;

  public ProjectExporter(Window owner, CrawlProjectsCallbacks crawlsScreen) {
    this.owner = owner;
    this.crawlsScreen = crawlsScreen;

    // The dialog title is built from the DB crawl file extension, and the dialog is cancellable so
    // it can stop the writer.
    progressDialog = new ProgressDialog(owner, "Saving ." + CrawlFileType.DB.getExtension() + " file", DialogBehaviour.CANCELLABLE);
    fileChooser = CheckedFileChooserFactory.create();
    // Existing filters are cleared so only the DB crawl types filter is offered.
    fileChooser.getExtensionFilters().clear();
    fileChooser.getExtensionFilters().add(Filters.DB_CRAWL_TYPES);
  }

  /**
   * Entry point to export to a selected crawl.
   *
   * @param toExport the crawl to write to the file chosen by the user
   */
  public void exportCrawl(Crawl toExport) {
    // default to the project name
    fileChooser.setInitialFileName(SFFileUtils.getFilesystemSafeName(toExport.getName(), ""));

    File f = fileChooser.showSaveDialog(owner);
    // A null file means the user closed the save dialog without choosing one.
    if (f != null) {
      // Despite the name, this is the crawl's own directory, which the writer reads from.
      final String destDir = CrawlFiles.getCrawlDirectory(toExport);
      startExport(destDir, f);
    } else {
      LOG.info("Project save cancelled");
    }
  }

  private void startExport(String destDir, File chosenFile) {
    // The screen is told before writing starts; every outcome later calls onCancel.
    crawlsScreen.onConfirm();

    final ProjectFileWriter writer = new ProjectFileWriter(destDir, this::updateProgress,
        new ExecutorCallback(JavaFXExecutor.INSTANCE, new ExportCallbacks(this)));

    // Cancelling the dialog is forwarded to the writer.
    progressDialog.setCancellable(writer);

    progressDialog.show(new Progress("Exporting"));

    try {
      // If the file cannot be opened, the export ends with a log entry, the dialog is closed and
      // the screen gets onCancel, with no error dialog shown.
      writer.save(new FileOutputStream(chosenFile));
    } catch (FileNotFoundException e) {
      LOG.error("Export failed " + e, e);
      progressDialog.close();
      crawlsScreen.onCancel();
    }
  }

  private void updateProgress(Progress p) {
    // Posted with runLater so dialog updates always happen on the JavaFX application thread.
    Platform.runLater(() -> progressDialog.updateProgress(p));
  }
}
