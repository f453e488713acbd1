/*
 * Adapts a PreferenceStore to the update checker's data access, keeping the auto-check flag, the
 * last check time and the latest known version under fixed keys.
 */
package seo.spider.updatechecker;

import seo.spider.config.PreferenceStore;

import uk.co.mivotor.utils.updatechecker.UpdateCheckerDataAccess;

public class UpdateCheckerPreferences implements UpdateCheckerDataAccess {
	
	private final PreferenceStore preferences;
	
	public UpdateCheckerPreferences(final PreferenceStore preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public boolean autoCheckForUpdatesEnabled() {
		// true by default
		return preferences.getBoolean("updatechecker.enabled", true);
	}
	@Override
	public void setAutoCheckForUpdatesEnabled(final boolean enabled) {
		preferences.setBoolean("updatechecker.enabled", enabled);
	}

	public long getLastCheckTime() {
		// Returns 0 when no check time has been stored yet.
		return preferences.getLong("updatechecker.last_check", 0L);
	}

	public void setLastCheckTime(final long time) {
		preferences.setLong("updatechecker.last_check", time);
	}

	public String getLatestVersion() {
		// Returns an empty string until a version is saved; the getter and setter share this exact
		// key string, so both must change together.
		return preferences.getString("updatechecker.lastest_version", "");
	}


	public void setLatestVersion(final String version) {
		preferences.setString("updatechecker.lastest_version", version);
	}
}
