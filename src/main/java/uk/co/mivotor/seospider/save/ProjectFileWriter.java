package uk.co.mivotor.seospider.save;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

/**
 * A class to save a project on a background thread.
 */
public class ProjectFileWriter implements Cancellable
{
    final String name;
    final Consumer<Progress> progressListener;
    final WriteCallback callback;
    private Future<Void> pendingWrite = ConcurrentUtils.constantFuture(null);
    final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("DbSeoSpiderFileWriter"));

    /**
     * Makes a new instance.
     * @param name The path of the project file to be archived
     * @param progressListener A location to report progress
     * @param callback A callback
     */
    public ProjectFileWriter(String name, Consumer<Progress> progressListener, WriteCallback callback)
    {
        this.name = name;
        this.progressListener = progressListener;
        this.callback = callback;
    }

    /**
     * Asynchronously performs the write and then calls the callback.
     */
    public void save(OutputStream outputStream)
    {
        progressListener.accept(new Progress("Saving"));
        ProjectSaveTask save = new ProjectSaveTask(this, outputStream);
        pendingWrite = executor.submit(save);
    }

    /**
     * Cancels the pending write, interrupting the background thread if it is running.
     */
    @Override
    public void cancel()
    {
        pendingWrite.cancel(true);
    }
}
