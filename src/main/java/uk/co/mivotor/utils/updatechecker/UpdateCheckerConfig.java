/*
 * Holds what the update checker reads: version info, stored settings and addresses. None of it
 * changes after construction. The release notes and version info addresses are built for a given
 * version by the supplied functions, and each call applies the function again.
 */
package uk.co.mivotor.utils.updatechecker;

import java.util.function.Function;

import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * What the update checker needs: the running version, its settings, and the addresses to ask
 * (a blank check address turns the check off).
 */
public class UpdateCheckerConfig {

    private final SystemInfo mSystemInfo;
    private final UpdateCheckerDataAccess mDataAccess;
    private final String mUpdateCheckUrl;
    private final String mDownloadUrl;
    /**
     * Called with a version string such as "20.2" to build the page address for that version.
     */
    private final Function<String, String> mReleaseNotesUrl;
    private final Function<String, String> mVersionInfoUrl;

    public UpdateCheckerConfig(SystemInfo systemInfo, UpdateCheckerDataAccess dataAccess, String updateCheckUrl,
            String downloadUrl, Function<String, String> releaseNotesUrl, Function<String, String> versionInfoUrl) {
        mSystemInfo = systemInfo;
        mDataAccess = dataAccess;
        mUpdateCheckUrl = updateCheckUrl;
        mDownloadUrl = downloadUrl;
        mReleaseNotesUrl = releaseNotesUrl;
        mVersionInfoUrl = versionInfoUrl;
    }

    public SystemInfo getSystemInfo() {
        return mSystemInfo;
    }

    public UpdateCheckerDataAccess getDataAccess() {
        return mDataAccess;
    }

    public String getUpdateCheckUrl() {
        return mUpdateCheckUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * Nothing is checked at construction, so a null function fails only when this is called.
     */
    public String getReleaseNotesUrl(String version) {
        return mReleaseNotesUrl.apply(version);
    }

    public String getVersionInfoUrl(String version) {
        return mVersionInfoUrl.apply(version);
    }
}
