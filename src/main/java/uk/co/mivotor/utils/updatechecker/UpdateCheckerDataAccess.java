package uk.co.mivotor.utils.updatechecker;

/**
 * Where the update checker keeps its settings and what it learnt at the last check.
 */
public interface UpdateCheckerDataAccess {

    boolean autoCheckForUpdatesEnabled();

    void setAutoCheckForUpdatesEnabled(boolean enabled);

    long getLastCheckTime();

    void setLastCheckTime(long time);

    String getLatestVersion();

    void setLatestVersion(String version);
}
