/*
 * Holds inter-process locks on project lock files, keyed by path string, so a project opened here
 * can be told apart from one open in another process. A static map shared by all instances records
 * the locks this process holds. acquireLock adds to the map, releaseLock removes the entry and
 * deletes the file, and isLockedElsewhere probes only paths the map lacks.
 */
package uk.co.mivotor.seospider.dbproject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.IpcLock;

public class ProjectLockManager {
    private static final Logger LOG = LogManager.getLogger(ProjectLockManager.class);

    /**
     * Static, so every instance sees the same held locks; a path is present only while its lock is
     * held.
     */
    private static final Map<String, IpcLock> openLocks = new HashMap<>();

    public void acquireLock(final String path) {
        if (openLocks.containsKey(path)) {
            return;
        }
        File file = new File(path);
        try {
            if (!SFFileUtils.fileExists(path)) {
                SFFileUtils.createNewFile(file);
            }
            IpcLock lock = new IpcLock(file);
            // A failed attempt is only logged, and the path stays out of the map.
            if (lock.tryAquire()) {
                openLocks.put(path, lock);
            } else {
                LOG.error("Failed to acquire lock, it's already locked");
            }
        } catch (IOException e) {
            LOG.error("Failed to create lock file at path " + path, e);
        }
    }

    public void releaseLock(final String path) {
        if (openLocks.containsKey(path)) {
            openLocks.get(path).release();
            openLocks.remove(path);
        }
        if (SFFileUtils.fileExists(path)) {
            SFFileUtils.forceDelete(path);
        }
    }

    public boolean isLockedElsewhere(final String path) {
        boolean lockedElsewhere = false;
        File file = new File(path);
        if (SFFileUtils.fileExists(path) && !openLocks.containsKey(path)) {
            IpcLock lock = new IpcLock(file);
            // If the probe gets the lock, no process holds it, so the file was left by an unclean
            // exit and the probe lock is dropped at once.
            lockedElsewhere = !lock.tryAquire();
            if (!lockedElsewhere){
                LOG.warn("Opening a file that failed to cleanly shutdown");
                lock.release();
            }
        }
        return lockedElsewhere;
    }
}
