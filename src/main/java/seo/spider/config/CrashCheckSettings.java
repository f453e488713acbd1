/*
 * The start-up crash check's setting, kept in the preference store: whether the user is told about
 * a crash of the last run. On unless switched off.
 */
package seo.spider.config;

import uk.co.mivotor.utils.crashchecker.CrashCheckerDataAccess;

public class CrashCheckSettings implements CrashCheckerDataAccess {

    private static final String ENABLED_KEY = "crashcheck.enabled";

    private final PreferenceStore preferences;

    public CrashCheckSettings(final PreferenceStore preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean isCrashCheckEnabled() {
        return preferences.getBoolean(ENABLED_KEY, true);
    }
}
