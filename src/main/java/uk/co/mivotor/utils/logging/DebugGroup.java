/*
 * A group either wraps package names or takes caller-supplied apply and read functions. For
 * packages, the level is set on each package logger through Log4j's Configurator and read back
 * from the first package. The function form also sets its own selectable levels and restart flag.
 * setLevel and reset only call the applier, while getLevel asks the getter each time, so the
 * reported level follows changes made elsewhere.
 */
package uk.co.mivotor.utils.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * A named group of loggers whose level the user can change together for debugging: either the
 * loggers of some packages, or a level applied and read by the given functions.
 */
public class DebugGroup {

    /**
     * These are the levels offered for package groups, from quietest to most verbose; FATAL and
     * ALL are not among them.
     */
    private static final List<Level> PACKAGE_LEVELS = Arrays.asList(Level.OFF, Level.ERROR, Level.WARN, Level.INFO, Level.DEBUG, Level.TRACE);

    private final String mName;
    private final Consumer<Level> mApplier;
    private final Supplier<Level> mLevelGetter;
    private final List<Level> mSelectableLevels;
    private final Level mDefaultLevel;
    private final boolean mRestartRequired;

    public DebugGroup(String name, List<String> packages) {
        this(name, packages, Level.INFO);
    }

    public DebugGroup(String name, List<String> packages, Level defaultLevel) {
        // Only the first package's logger is read, so if the packages were set apart the reported
        // level may not hold for the rest. An empty list reports the default level, and package
        // groups never need a restart.
        this(name,
                level -> packages.forEach(p -> Configurator.setLevel(p, level)),
                () -> packages.isEmpty() ? defaultLevel : LogManager.getLogger(packages.get(0)).getLevel(),
                PACKAGE_LEVELS, defaultLevel, false);
    }

    public DebugGroup(String name, Consumer<Level> applier, Supplier<Level> levelGetter, List<Level> selectableLevels,
            Level defaultLevel, boolean restartRequired) {
        mName = name;
        mApplier = applier;
        mLevelGetter = levelGetter;
        // The list is copied so that later changes to the caller's list do not alter the choices.
        // The getter returns this copy itself, and it can still be modified.
        mSelectableLevels = new ArrayList<>(selectableLevels);
        mDefaultLevel = defaultLevel;
        mRestartRequired = restartRequired;
    }

    public String getName() {
        return mName;
    }

    public Level getLevel() {
        return mLevelGetter.get();
    }

    public void setLevel(Level level) {
        mApplier.accept(level);
    }

    public void reset() {
        mApplier.accept(mDefaultLevel);
    }

    public Level getDefaultLevel() {
        return mDefaultLevel;
    }

    public List<Level> getSelectableLevels() {
        return mSelectableLevels;
    }

    public boolean isRestartRequired() {
        return mRestartRequired;
    }
}
