/*
 * Where the log files are kept, as stored in the preference store. Without a stored value it is
 * the folder the log configuration (log4j2.xml) writes to under the user's home.
 */
package seo.spider.config;

import java.io.File;

public class LogSettings {

    private static final String FOLDER_KEY = "logging.folder";

    private final PreferenceStore preferences;

    public LogSettings(final PreferenceStore preferences) {
        this.preferences = preferences;
    }

    public File getLogFolder() {
        String defaultFolder = System.getProperty("user.home") + File.separator + ".MivoTorSEOSpider" + File.separator + "logs";
        return new File(preferences.getString(FOLDER_KEY, defaultFolder));
    }
}
