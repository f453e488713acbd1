/*
 * Reads and writes the licence name and key as two string entries in the per-user preferences node
 * of this class's package. An entry that was never saved reads back as an empty string.
 */
package seo.spider.ui;

import java.util.prefs.Preferences;

import uk.co.mivotor.utils.ui.javafx.dialogs.LicenceConfig;

/**
 * The licence name and key the user entered, kept in the user's preferences.
 */
public class SpiderLicenceConfig implements LicenceConfig {

    private static final String USERNAME = "licence.username";
    private static final String KEY = "licence.key";

    private final Preferences preferences = Preferences.userNodeForPackage(SpiderLicenceConfig.class);

    @Override
    public String getUsername() {
        return preferences.get(USERNAME, "");
    }

    @Override
    public String getKey() {
        return preferences.get(KEY, "");
    }

    @Override
    public void save(String username, String key) {
        // Preferences.put throws NullPointerException on a null value. A null key after a good
        // username leaves the username saved but the old key in place.
        preferences.put(USERNAME, username);
        preferences.put(KEY, key);
    }
}
