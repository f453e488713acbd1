/*
 * Persists the crawl storage mode and the database parent directory as two preference keys.
 * Reading the mode replaces an unknown stored name with the default, memory mode. Directory paths
 * are stored as given, can be rewritten into normalized form with normalizeDatabaseDir, and are
 * checked by DbFileUtils.
 */
package seo.spider.config;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DbFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Helper for managing storage of the spider data.
 */
public class SpiderStorageConfig {
    private final static Logger logger = LogManager.getLogger(SpiderStorageConfig.class);

    /**
     * Used both when the key is missing and when the stored name is not a CrawlerStorageMode
     * constant.
     */
    private final static CrawlerStorageMode defaultMode = CrawlerStorageMode.MEMORY;
    
    private PreferenceStore persistentConfig;

    public SpiderStorageConfig(PreferenceStore config){
    	this.persistentConfig = config;
    }

    /**
     * @return The currently configured storage mode, or the default if the stored value
     *          is not recognised.
     */
    public CrawlerStorageMode getMode() {
        final String modeName = persistentConfig.getString(
				        		"storage.mode",
								defaultMode.toString());

        CrawlerStorageMode ret = defaultMode;
        try {
            // valueOf needs the exact constant name and is case-sensitive, so "memory" in the file
            // is rejected.
            ret = CrawlerStorageMode.valueOf(modeName);
        } catch (final IllegalArgumentException e) {
            logger.error(
                    "Unrecognised storage type " + modeName + ", setting to default: " + defaultMode, e);

            // Writes the default back to the preferences file in place of the unrecognised name.
            setMode(ret);
        }
        
        return ret;
    }

    /**
     * Configures the mode of storage that you wish to use.
     *
     * @param mode The mode to use.
     */
    public void setMode(CrawlerStorageMode mode) {
    	persistentConfig.setString("storage.mode", mode.toString());
    }

    /**
     * @return The configured database parent directory for the crawl, or an empty string
     * if none is set.
     */
    public String getDatabaseDir() {
        // An empty string means no directory is set; hasDatabaseDir tests exactly this.
        return persistentConfig.getString("storage.db_dir", "");
    }

    /**
     * @return true if the configured database directory is set.
     */
    public boolean hasDatabaseDir() {
        return !persistentConfig.getString("storage.db_dir", "").isEmpty();
    }

    /**
     * Validates the configured database directory
     */
    public BooleanWithReason validateDatabaseDir() {
        return isValidDbDirectory(getDatabaseDir());
    }

    /**
     * Resets the database directory
     */
    public void resetDatabaseDir() {
        // Stores the empty string rather than removing the key, which reads back the same as never
        // set.
        setDatabaseDir("");
    }

    /**
     * Configures the parent directory of the given crawl's database.
     *
     */
    public void setDatabaseDir(final String databaseDir) {
    	
        // A null directory is not stored: PreferenceStore.setString logs it and keeps the old
        // value.
        persistentConfig.setString("storage.db_dir", databaseDir);
    }

    /**
     * Trims and normalizes the path, removing any ending separator
     */
    public static String normalizePath(String inPath) {
        String path = inPath;
        if (path != null) {
            // Trims first, so "  /data/crawls/ " becomes "/data/crawls" after the steps below. A
            // null input is returned as null.
            path = path.trim();

            try {
                // Normalize the path. This will normalize all OS separators including on Windows - where '/' is converted to '\'.
                path = Paths.get(path).toString();

                // Remove the ending separator if present
                path = FilenameUtils.normalizeNoEndSeparator(path);
            } catch (InvalidPathException e) {
                // On an invalid path, the trimmed text is returned without further normalizing.
                logger.warn(String.format("Could not get path from string '%s'", inPath));
                logger.debug(e);
            }
        }
        return path;
    }

	/**
	 * Ensures the path is in a consistent normalized form
	 */
	public void normalizeDatabaseDir(){
		String norm = normalizePath(getDatabaseDir());
		// The null check keeps a path that could not be normalized from being written. The
		// equality check skips a file write when the stored path is already normal.
		if(norm!=null && !norm.equals(getDatabaseDir())){
			setDatabaseDir(norm);
		}
	}

    public static BooleanWithReason isValidDbDirectory(String path) {
        return DbFileUtils.isDirValidForDb(path);   
    }

    @Override
    public String toString() {
        // Calls getMode, so printing can also write a replaced mode back to the file.
        return "SpiderStorageConfig[" + "mode=" + getMode() + ", databaseDirectory=" +
                getDatabaseDir() + "]";
    }

}
