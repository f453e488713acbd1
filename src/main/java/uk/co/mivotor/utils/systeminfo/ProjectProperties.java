package uk.co.mivotor.utils.systeminfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Build facts of the program, read from the resource "/project.properties" (keys name,
 * version, qualifier), else from the jar manifest, else defaults.
 */
public class ProjectProperties {

    private static final Logger LOGGER = LogManager.getLogger(ProjectProperties.class);
    private static final String RESOURCE = "/project.properties";

    private final Properties mProperties = new Properties();

    public ProjectProperties() {
        try (InputStream in = ProjectProperties.class.getResourceAsStream(RESOURCE)) {
            if (in != null) {
                mProperties.load(in);
            }
        } catch (IOException e) {
            LOGGER.warn("Unable to read {}: {}", RESOURCE, e.getMessage());
        }
    }

    public String getName() {
        return mProperties.getProperty("name", "crawler");
    }

    /** The version number, e.g. "20.2". */
    public String getVersion() {
        String version = mProperties.getProperty("version");
        if (version == null) {
            version = ProjectProperties.class.getPackage().getImplementationVersion();
        }
        return version == null || version.isBlank() ? "0.0" : version.trim();
    }

    /** The pre-release qualifier, e.g. "beta-1", or "" for a release. */
    public String getQualifier() {
        return mProperties.getProperty("qualifier", "").trim();
    }

    @Override
    public String toString() {
        return getName() + " " + getVersion() + (getQualifier().isEmpty() ? "" : " " + getQualifier());
    }
}
