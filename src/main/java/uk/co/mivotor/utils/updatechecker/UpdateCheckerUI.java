package uk.co.mivotor.utils.updatechecker;

/**
 * Tells the user that a newer version is available.
 */
public interface UpdateCheckerUI {

    void showUpdateAvailable(String currentVersion, String latestVersion, String downloadUrl, String releaseNotesUrl);
}
