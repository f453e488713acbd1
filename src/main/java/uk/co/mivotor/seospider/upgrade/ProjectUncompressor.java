/*
 * Unpacks a project archive on a background thread into a temporary folder, records its instance
 * name, moves it into the application's project folder and locks it. start() submits the single
 * task and returns its Future, whose value is the project folder, or null on failure. cancel()
 * interrupts the work and calls onAborted itself when the task is already finished or has not
 * begun.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;

import seo.spider.util.AppPaths;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.dbproject.NewProject;
import uk.co.mivotor.seospider.dbproject.ProjectArchiver;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Cancellable;

/**
 * Decompress a project for use.
 */
public class ProjectUncompressor implements Cancellable {
    private final File projectFile;
    private final ProjectLoadListener callback;
    private final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("DbProjectFileUncompressor"));
    /**
     * Starts as a completed future, so calling cancel() before start() calls onAborted directly.
     */
    private Future<File> task = ConcurrentUtils.constantFuture(null);
    /**
     * Set as the task body begins. cancel() calls onAborted itself only while this is false,
     * because a running body reports through its own interrupt handling.
     */
    private AtomicBoolean started = new AtomicBoolean();
    private static Runnable testHook = () -> {};

    public ProjectUncompressor(File projectFile, ProjectLoadListener callback) {
        this.projectFile = projectFile;
        this.callback = callback;
    }

    public Future<File> start() {
        task = executor.submit(this::uncompress);
        // Shutting down right after the submit means each instance runs at most one uncompress; a
        // second start() is rejected.
        executor.shutdown();
        return task;
    }

    @Override
    public void cancel() {
        if (task.isDone()) {
            callback.onAborted();
        } else {
            task.cancel(true);
            if (!started.get()) {
                callback.onAborted();
            }
        }
    }

    private File uncompress() {
        // The temporary and final folders share one new project id as their last path element.
        String dbName = CrawlFiles.newProjectId();
        String tempPath = SFFileUtils.concatPath(System.getProperty("java.io.tmpdir"), dbName);
        String targetPath = SFFileUtils.concatPath(AppPaths.getProjectInstancePath(), dbName);
        File file = null;
        try {
            started.set(true);
            new ProjectArchiver(callback::onProgressUpdate).uncompress(projectFile, new File(tempPath));
            testHook.run();
            NewProject.setInstanceDirNameAt(tempPath, dbName);
            SFFileUtils.moveDirectory(new File(tempPath), new File(targetPath));
            CrawlFiles.lockProject(targetPath);
            // file stays null until the project has been moved and locked, and the finally block
            // uses that to decide on cleanup.
            file = new File(targetPath);
            callback.onFileSelected(file);
        } catch (IOException e) {
            // An IOException reports onFinished rather than onAborted, and the method returns
            // null.
            callback.onFinished();
        } catch (InterruptedException e) {
            callback.onAborted();
            Thread.currentThread().interrupt();
        } finally {
            // nothing was produced, so remove what was partly written
            if (file == null) {
                CrawlFiles.unlockProject(targetPath);
                SFFileUtils.forceDelete(tempPath);
            }
        }
        return file;
    }
}
