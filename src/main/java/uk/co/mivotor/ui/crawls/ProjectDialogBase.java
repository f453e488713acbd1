/*
 * Shared base for crawl project dialogs: it holds the owner window and a CrawlProjectManager built
 * from the main window, and wraps manager calls in file checks and user-facing error handling.
 * Open, diff and rename check the crawl files first, turn any DbProjectException into a log entry
 * and a warning dialog, and report the outcome as a boolean. Longer jobs go through
 * runWithProgress, which runs a ProjectRunnable as a ProjectTask on a background thread behind a
 * progress dialog.
 */
package uk.co.mivotor.ui.crawls;

import java.util.Optional;

import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.MainWindow;

import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.dbproject.DbProjectException;
import uk.co.mivotor.seospider.dbproject.ProjectPathStore;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public abstract class ProjectDialogBase {
  static final Logger LOG = LogManager.getLogger(ProjectDialogBase.class);

  protected final Window window;
  protected final CrawlProjectManager crawlManager;

  protected ProjectDialogBase(Window window, MainWindow mainWindow) {
    this.window = window;
    this.crawlManager = new CrawlProjectManager(mainWindow);
  }

  public ProjectPathStore getCrawlModel() {
    return crawlManager.getProjectStore();
  }

  /**
   * Both crawls must have their files present and must not be in use, checked new crawl first,
   * then old. The first failed check skips the diff. Returns the manager's cancel flag, or false
   * when a check or the diff throws.
   */
  protected boolean openCrawlDiff(Crawl crawlNew, Crawl crawlOld) {
    boolean wasCancelled = false;
    try {
      CrawlFiles.checkFilesExist(crawlNew);
      CrawlFiles.checkNotInUse(crawlNew);
      CrawlFiles.checkFilesExist(crawlOld);
      CrawlFiles.checkNotInUse(crawlOld);
      wasCancelled = crawlManager.generateCrawlDiff(crawlNew, crawlOld);
    } catch (DbProjectException e) {
      LOG.warn(() -> "open crawl diff failed " + e, e);
      WarningDialog.showAndWait(window, "Open Crawl Diff Failed", e.getLocalizedMessage());
    }

    return wasCancelled;
  }

  protected boolean openCrawl(Crawl crawl) {
    boolean wasCancelled = false;
    try {
      CrawlFiles.checkFilesExist(crawl);
      CrawlFiles.checkNotInUse(crawl);
      wasCancelled = crawlManager.openCrawl(crawl);
    } catch (DbProjectException e) {
      LOG.warn(() -> "open crawl failed " + e, e);
      WarningDialog.showAndWait(window, "Open Crawl Failed", e.getLocalizedMessage());
    }
    return wasCancelled;
  }

  /**
   * The in-use check runs before the prompt, so no name is asked for a crawl that fails it.
   * Returns true only when a name was entered and the manager renamed the crawl without error;
   * dismissing the prompt returns false.
   */
  protected boolean renameCrawl(Crawl crawl) {
    boolean isRenamed = false;
    try {
      CrawlFiles.checkNotInUse(crawl);
      Optional<String> result = InputDialog
          .showAndWait(window, "Rename", "Enter new crawl name:", crawl.getName());
      if (result.isPresent()) {
        String name = result.get();
        crawlManager.renameCrawl(crawl, name);
        isRenamed = true;
      }
    } catch (DbProjectException e) {
      LOG.warn(() -> "rename crawl failed " + e, e);
      WarningDialog.showAndWait(window, "Rename Crawl Failed", e.getLocalizedMessage());
    }
    return isRenamed;
  }

  protected void runWithProgress(ProjectRunnable runnable, String title) {
    runWithProgressOptional(runnable, title, false);
  }

  /**
   * The failure listener is attached before the thread starts, so an exception from the runnable
   * is always seen. Task updates its exception property on the JavaFX application thread, so the
   * warning dialog is shown there. An InterruptedException closes the progress dialog without
   * showing a warning.
   */
  protected void runWithProgressOptional(
      ProjectRunnable runnable, String title,
      boolean cancellable) {
    ProjectTask task = new ProjectTask(runnable);
    ProgressDialog dialog = createProgressDialog(title, cancellable, task);

    dialog.show(new Progress(
        title + " " + UiStrings.getDialogCrawlsContextMenuProgressDialogTitle()));

    task.exceptionProperty().addListener((obs, oldException, newException) -> {
      LOG.error(() -> "task " + title + " failed " + newException);
      dialog.close();
      if (!(newException instanceof InterruptedException)) {
        WarningDialog.showAndWait(window, title + " Failed", newException.getLocalizedMessage());
      }
    });

    task.setOnSucceeded(e -> dialog.close());

    // The work runs off the JavaFX application thread, which stays free to draw the progress
    // dialog.
    new Thread(task, "ProjectControl").start();
  }

  /**
   * When cancellable is set, the dialog uses CANCELLABLE behaviour and its cancel action calls
   * task.cancel; otherwise it has no cancel hook.
   */
  public ProgressDialog createProgressDialog(String title, boolean cancellable, ProjectTask task) {
    ProgressDialog dialog = cancellable
        ?
        new ProgressDialog(window, title, ProgressDialog.DialogBehaviour.CANCELLABLE) :
        new ProgressDialog(window, title);
    if (cancellable) {
      dialog.setCancellable(task::cancel);
    }
    return dialog;
  }
}
