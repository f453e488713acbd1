/*
 * Bundles the four objects set up at start-up so one value can carry them to the rest of the
 * program. The fields are final and set only in the constructor, and each getter returns exactly
 * the object passed in. Nothing is checked, so a null argument comes back as null from its getter.
 */
package uk.co.mivotor.utils.boostrap;

import uk.co.mivotor.utils.crashchecker.CrashHandler;
import uk.co.mivotor.utils.shutdown.ShutdownControl;
import uk.co.mivotor.utils.utils.OneInstanceChecker;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * What the start-up of the program sets up for the rest of it.
 */
public class BootStrapResponse {

    private final SystemInfo mSystemInfo;
    private final ShutdownControl mShutdownControl;
    private final OneInstanceChecker mOneInstanceChecker;
    private final CrashHandler mCrashHandler;

    public BootStrapResponse(SystemInfo systemInfo, ShutdownControl shutdownControl,
            OneInstanceChecker oneInstanceChecker, CrashHandler crashHandler) {
        mSystemInfo = systemInfo;
        mShutdownControl = shutdownControl;
        mOneInstanceChecker = oneInstanceChecker;
        mCrashHandler = crashHandler;
    }

    public SystemInfo getSystemInfo() {
        return mSystemInfo;
    }

    public ShutdownControl getShutdownControl() {
        return mShutdownControl;
    }

    public OneInstanceChecker getOneInstanceChecker() {
        return mOneInstanceChecker;
    }

    public CrashHandler getCrashHandler() {
        return mCrashHandler;
    }
}
