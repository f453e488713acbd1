/*
 * Keeps string key/value pairs in memory; init loads them from one file and saveToFile writes them
 * back. Typed getters parse the stored text on each read and return empty when the key is missing
 * or the number is bad. Typed setters store the value's text through setStringProperty, which
 * saves at once only in SAVE mode. Subclasses must call init after their own fields are set,
 * because init calls initialiseDefaults.
 */
package uk.co.mivotor.utils.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Values kept in a properties file in a directory. Subclasses call {@link #init()} once built;
 * it reads the file and then sets the defaults. With {@link PropertySetBehaviour#SAVE} every set
 * writes the file, with NO_SAVE only {@link #saveToFile()} does.
 */
public abstract class AbstractProperties {

    private static final Logger LOGGER = LogManager.getLogger(AbstractProperties.class);

    public enum PropertySetBehaviour {
        SAVE, NO_SAVE
    }

    private final File mFile;
    private final PropertySetBehaviour mBehaviour;
    private final Properties mProperties = new Properties();

    protected AbstractProperties(String directory, String fileName, PropertySetBehaviour behaviour) {
        mFile = new File(directory, fileName);
        mBehaviour = behaviour;
    }

    protected void init() {
        // A missing file is normal on a first run, and the defaults alone then fill the
        // properties. A read error is logged, and init goes on to the defaults.
        if (mFile.exists()) {
            try (InputStream in = Files.newInputStream(mFile.toPath())) {
                mProperties.load(in);
            } catch (IOException e) {
                LOGGER.warn("Unable to read {}: {}", mFile, e.getMessage());
            }
        }
        // Runs after loading, so a subclass can use hasProperty to keep values read from the file.
        // In SAVE mode, each default it sets writes the file.
        initialiseDefaults();
    }

    /** Sets the values a new file starts with (only those not read from the file). */
    protected abstract void initialiseDefaults();

    protected boolean hasProperty(String key) {
        return mProperties.containsKey(key);
    }

    public Optional<String> getStringProperty(String key) {
        return Optional.ofNullable(mProperties.getProperty(key));
    }

    public Optional<Integer> getIntProperty(String key) {
        return parse(key, Integer::valueOf);
    }

    public Optional<Long> getLongProperty(String key) {
        return parse(key, Long::valueOf);
    }

    public Optional<Double> getDoubleProperty(String key) {
        return parse(key, Double::valueOf);
    }

    public Optional<Boolean> getBooleanProperty(String key) {
        // Any text other than "true", in any case, reads as false rather than empty.
        return getStringProperty(key).map(String::trim).map(Boolean::parseBoolean);
    }

    private <T> Optional<T> parse(String key, java.util.function.Function<String, T> parser) {
        try {
            // Optional.map runs the parser at once, so a bad number is caught here: " x12" trims
            // to "x12" and gives empty with a warning.
            return getStringProperty(key).map(String::trim).map(parser);
        } catch (NumberFormatException e) {
            LOGGER.warn("Bad value for {} in {}: {}", key, mFile, e.getMessage());
            return Optional.empty();
        }
    }

    public void setStringProperty(String key, String value) {
        // A null value deletes the key, so later gets return empty.
        if (value == null) {
            mProperties.remove(key);
        } else {
            mProperties.setProperty(key, value);
        }
        if (mBehaviour == PropertySetBehaviour.SAVE) {
            saveToFile();
        }
    }

    public void setIntProperty(String key, int value) {
        setStringProperty(key, Integer.toString(value));
    }

    public void setLongProperty(String key, long value) {
        setStringProperty(key, Long.toString(value));
    }

    public void setDoubleProperty(String key, double value) {
        setStringProperty(key, Double.toString(value));
    }

    public void setBooleanProperty(String key, boolean value) {
        setStringProperty(key, Boolean.toString(value));
    }

    public void saveToFile() {
        try {
            // Creates any missing parent directories first, so a first save into a new directory
            // works.
            File parent = mFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            try (OutputStream out = Files.newOutputStream(mFile.toPath())) {
                mProperties.store(out, null);
            }
        } catch (IOException e) {
            // Write errors are only logged, so callers cannot tell whether the file was saved.
            LOGGER.error("Unable to write {}: {}", mFile, e.getMessage());
        }
    }
}
