/*
 * Holds process-wide storage paths: a database directory, defaulting to a hidden folder named
 * after the application in the user's home, and below it a per-run instance directory named by a
 * random UUID. Both parts can be replaced through setters, and the derived paths are rebuilt on
 * every call, so later changes show up.
 */
package seo.spider.util;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

public class AppPaths {

    private static final Logger logger = LogManager.getLogger(AppPaths.class);

    /**
     * A new random value at each JVM start unless setInstanceId replaces it, so separate runs get
     * separate instance directories.
     */
    private static String instanceId = UUID.randomUUID().toString();
    private static String databasePath;

    static {
        databasePath = getDefaultDatabasePath();
    }

    private AppPaths() {
        // Static Utility Class
    }

    public static final String getDatabasePath() {
        return databasePath;
    }

    public static void setDatabasePath(String databasePath) {
        AppPaths.databasePath = databasePath;
        logger.info("User configured database path as " + AppPaths.databasePath);
    }

    public static final String getDefaultDatabasePath() {
        return getDefaultBasePath();
    }

    public static final String getProjectInstancePath() {
        return SFFileUtils.concatPath(databasePath, "ProjectInstanceData");
    }

    public static final String getInstanceDataPath() {
        // Example: database path D and instance id X give D, then ProjectInstanceData, then X,
        // joined by concatPath.
        return SFFileUtils.concatPath(getProjectInstancePath(), instanceId);
    }

    /**
     * The folder that holds the saved configuration files: the application's own folder, which
     * AppBootstrap makes at start.
     */
    public static final String getConfigDirectory() {
        return getDefaultBasePath();
    }

    public static void setInstanceId(String instanceId) {
        AppPaths.instanceId = instanceId;
    }

    private static final String getDefaultBasePath() {
        // Example: an app name of "Foo Bar" gives a directory ".FooBar" under user.home.
        String appDirectoryName = "." + BuildInfo.getAppName().replace(" ", "");
        return SFFileUtils.concatPath(System.getProperty("user.home"), appDirectoryName);
    }
}
