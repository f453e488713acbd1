/*
 * Copies a directory while showing a cancellable progress dialog. copyWithProgress builds the
 * dialog on the JavaFX thread and starts two threads: a monitor that compares the target's size
 * with the source's every 250 ms, and a CopyDirectoryTask that does the copy. The volatile
 * finished flag, set by the task, is the only thing that ends the monitor loop and closes the
 * dialog. Cancelling the dialog cancels the task, and the callback runs only when the task
 * succeeds.
 */
package uk.co.mivotor.ui.crawls;

import com.google.common.util.concurrent.Uninterruptibles;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public class DirectoryCopyDialog {

    static final Logger log = LogManager.getLogger(DirectoryCopyDialog.class);

    private final Window owner;
    private final ProgressDialog progressDialog;
    private final String title;
    /**
     * Written by the copy thread and read by the monitor thread, hence volatile.
     */
    volatile boolean finished;

    private DirectoryCopyDialog(Window owner, String title) {

        this.owner = owner;
        this.title = title;

        progressDialog = new ProgressDialog(owner, this.title, ProgressDialog.DialogBehaviour.CANCELLABLE);
    }

    public static void copyWithProgress(Window window, String title, String source, String target, FileFilter filter, Callback callback) {
        Platform.runLater(() -> new DirectoryCopyDialog(window, title).startCopy(source, target, filter, callback));
    }

    private void startCopy(String source, String target, FileFilter filter, Callback callback) {
        File srcRoot = new File(source);
        File targetRoot = new File(target);

        startMonitoring(srcRoot, targetRoot);
        runCopyTask(srcRoot, targetRoot, filter, callback);
    }

    //Start the progress monitor of the target directory as it sees files appearing
    private void startMonitoring(File srcRoot, File targetRoot) {
        new Thread(() -> monitorProgress(srcRoot, targetRoot)).start();
    }

    private void monitorProgress(File srcRoot, File targetRoot) {
        showProgressDialog();
        try {
            // Source size in bytes is measured once, up front. For example, a 200 MB source with
            // 50 MB copied reports 0.25. An empty source makes this a float division by zero,
            // which yields NaN or infinity rather than throwing.
            float size = FileUtils.sizeOfDirectory(srcRoot);
            float progress = 0f;
            do {
                // The target may not exist yet at the first poll, so it counts as zero bytes.
                progress = targetRoot.exists() ? (float) FileUtils.sizeOfDirectory(targetRoot) : 0f;
                updateProgress(progress / size);
                // The do-while posts at least one update even if finished is already set, and
                // interrupts do not cut the wait short.
                Uninterruptibles.sleepUninterruptibly(250, TimeUnit.MILLISECONDS);
            } while (!finished);
        } catch (Exception ex) {
            log.error("progressMonitor failed " + ex, ex);
        }
        // Reached after the loop ends or after an exception, so the dialog closes in either case.
        closeProgressDialog();
    }

    private void showProgressDialog() {
        Platform.runLater(() -> progressDialog.show(new Progress(title)));
    }

    private void updateProgress(float progress) {
        Platform.runLater(() -> progressDialog.updateProgress(new Progress(progress, title)));
    }

    private void closeProgressDialog() {
        Platform.runLater(progressDialog::close);
    }

    private void runCopyTask(File srcRoot, File targetRoot, FileFilter filter, Callback callback) {

        CopyDirectoryTask task = new CopyDirectoryTask(this, srcRoot, targetRoot, filter);
        task.setOnSucceeded(t -> callback.call());
        // Any exception the task ends with is shown in a warning titled after this copy; because
        // the callback is bound to success, it is skipped on failure or cancel.
        task.exceptionProperty().addListener((observable, oldValue, newValue) ->
                WarningDialog.showAndWait(owner, title + " Failed", newValue.getLocalizedMessage()));

        // JavaFX Task.cancel interrupts the copy thread, which the task reports as a
        // ClosedByInterruptException.
        progressDialog.setCancellable(task::cancel);
        new Thread(task, "DuplicateTask").start();
    }
}
