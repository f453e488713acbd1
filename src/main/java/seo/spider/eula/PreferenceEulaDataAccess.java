/*
 * Stores EULA acceptance as an integer preference. The check passes only when the stored value
 * equals the current version 10, and the default of -1 for a missing key never matches.
 */
package seo.spider.eula;

import seo.spider.config.PreferenceStore;

import uk.co.mivotor.utils.eula.EulaCheckerDataAccess;

public class PreferenceEulaDataAccess implements EulaCheckerDataAccess {

    private final PreferenceStore preferences;

    public PreferenceEulaDataAccess(final PreferenceStore preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean acceptedCurrentVersion() {
        return preferences.getInt("eula.accepted", -1) == 10;
    }

    @Override
    public void userAcceptedCurrentVersion() {
        preferences.setInt("eula.accepted", 10);
    }

    @Override
    public int getCurrentVersion() {
        return 10;
    }

}
