/*
 * Copies a source directory tree to a target through a file filter, as a JavaFX background task,
 * and removes the partial target when the copy is interrupted or fails. It also sets the owning
 * dialog's finished flag, which is what stops that dialog's progress monitor.
 */
package uk.co.mivotor.ui.crawls;

import java.io.File;
import java.io.FileFilter;
import java.nio.channels.ClosedByInterruptException;

import javafx.concurrent.Task;

import uk.co.mivotor.utils.io.SFFileUtils;

class CopyDirectoryTask extends Task<Void> {

    private final File source;
    private final File target;
    private final FileFilter filter;
    final DirectoryCopyDialog owner;

    CopyDirectoryTask(DirectoryCopyDialog owner, final File source, final File target, FileFilter filter) {
        this.owner = owner;
        this.source = source;
        this.target = target;
        this.filter = filter;
    }

    protected Void copyFiles() throws Exception {

        try {
            SFFileUtils.copyDirectory(source, target, filter);
        } catch (ClosedByInterruptException ex) {
            DirectoryCopyDialog.log.info("User cancelled CopyTask");
            SFFileUtils.forceDelete(target);
        } catch (Exception ex) {
            DirectoryCopyDialog.log.error("CopyTask failed to execute runnable " + ex, ex);
            SFFileUtils.forceDelete(target);
            // Set before rethrowing so the dialog's monitor loop still ends when the copy fails.
            owner.finished = true;
            throw ex;
        }

        owner.finished = true;
        return null;
    }

    @Override
    protected Void call() throws Exception {
        return copyFiles();
    }
}
