package uk.co.mivotor.seospider.save;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import uk.co.mivotor.seospider.dbproject.ProjectArchiver;

/**
 * A task to save the project on a background thread.
 */
class ProjectSaveTask implements Callable
{
    final ProjectFileWriter owner;
    private final OutputStream outputStream;

    /**
     * Creates a new instance.
     * @param owner The project file writer that is calling this writer.
     * @param stream The output stream.
     */
    public ProjectSaveTask(ProjectFileWriter owner, OutputStream stream)
    {
        this.owner = owner;
        this.outputStream = stream;
    }

    public Void saveFile()
    {
        try
        {
            var archiver = new ProjectArchiver(owner.progressListener);
            archiver.compress(new File(owner.name), outputStream);
            owner.callback.onSuccess();
        }
        catch (InterruptedException e)
        {
            owner.callback.onCancelled();
            // Ensure our thread remains in an interrupted state.
            Thread.currentThread().interrupt();
        }
        catch (Exception e)
        {
            owner.callback.onError(e);
        }
        return null;
    }

    @Override
    public Object call()
    {
        return saveFile();
    }
}
