package uk.co.mivotor.utils.utils;

import java.io.File;

/**
 * Tells whether this is the only running instance of the program: the first instance holds a
 * lock on a file in the program's data directory for as long as it runs.
 */
public class OneInstanceChecker {

    private final IpcLock mLock;
    private final boolean mOnlyInstance;

    public OneInstanceChecker(File lockFile) {
        File parent = lockFile.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        mLock = new IpcLock(lockFile);
        mOnlyInstance = mLock.tryAquire();
    }

    public boolean isOnlyInstance() {
        return mOnlyInstance;
    }
}
