package uk.co.mivotor.seospider.ui.drop;

import java.io.File;

/**
 * Interface to handle dropping files on the UI
 *
 */
interface DropHandler {

    /**
     * Handle the drop event
     *
     * @param file the file that was dropped
     */
    void handle(File file);

    /**
     * Checks if a given file is accepted by this handler
     *
     * @param file the file to check
     *
     * @return true if the file is accepted, false if it is not accepted
     */
    boolean accepts(File file);
}
