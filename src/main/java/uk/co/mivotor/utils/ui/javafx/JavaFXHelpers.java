package uk.co.mivotor.utils.ui.javafx;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.application.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.systeminfo.ProjectProperties;

/**
 * JavaFX set up: the folder JavaFX unpacks its native libraries to (one per program version, in
 * the user's home), and a guard for work that must not run on the JavaFX thread.
 */
public final class JavaFXHelpers {

    private static final Logger LOGGER = LogManager.getLogger(JavaFXHelpers.class);
    private static final String CACHE_DIR_PROPERTY = "javafx.cachedir";

    private JavaFXHelpers() {
    }

    /** Throws when called on the JavaFX thread (long work there freezes the window). */
    public static void checkNotOnFxThread() {
        if (Platform.isFxApplicationThread()) {
            throw new IllegalStateException("Must not be called on the JavaFX application thread");
        }
    }

    static Path cacheDir(ProjectProperties properties) {
        String qualifier = properties.getQualifier();
        String name = properties.getName() + "-" + properties.getVersion() + (qualifier.isEmpty() ? "" : "-" + qualifier);
        return Paths.get(System.getProperty("user.home"), ".javafx-cache", name.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /** Points JavaFX at this version's cache folder; must run before JavaFX starts. */
    public static void setJavaFxCacheDir(ProjectProperties properties) {
        if (System.getProperty(CACHE_DIR_PROPERTY) == null) {
            System.setProperty(CACHE_DIR_PROPERTY, cacheDir(properties).toString());
        }
    }

    /** Removes the cache folders of other versions (only safe when no other instance runs). */
    public static void cleanUpJavaFxCacheDir(ProjectProperties properties) {
        Path current = cacheDir(properties);
        File[] siblings = current.getParent().toFile().listFiles(File::isDirectory);
        if (siblings == null) {
            return;
        }
        for (File dir : siblings) {
            if (!dir.toPath().equals(current)) {
                try {
                    FileUtils.deleteDirectory(dir);
                } catch (IOException e) {
                    LOGGER.warn("Unable to remove old JavaFX cache {}", dir, e);
                }
            }
        }
    }
}
