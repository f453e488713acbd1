/*
 * Callbacks for a project load's progress, the selected file, and whether it finished or was
 * aborted.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;

import uk.co.mivotor.utils.utils.Progress;

public interface ProjectLoadListener {
    void onProgressUpdate(Progress progress);

    void onFileSelected(File file);

    void onFinished();

    void onAborted();
}
