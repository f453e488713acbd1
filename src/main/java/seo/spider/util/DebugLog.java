/*
 * Lets the application read and set the JxBrowser library's global log level in terms of Log4j
 * levels, converting through LevelConverter, and passes info messages to the JxBrowser logger.
 */
package seo.spider.util;

import com.teamdev.jxbrowser.logging.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Level;

/**
 * Controls the JxBrowser log level using Log4j levels.
 */
public final class DebugLog {
    /**
     * Default level: WARN.
     */
    public static final Level DEFAULT_LEVEL = Level.WARN;

    public static void setLogLevel(Level level) {
        applyLevel(level);
    }

    /**
     * Provides all Log4j levels except TRACE and FATAL.
     *
     * @return the list of log levels without TRACE and FATAL.
     */
    public static List<Level> getSelectableLevels() {
        // TRACE and FATAL, which LevelConverter cannot map, are left out, so each standard level
        // offered here can be passed to applyLevel.
        return Arrays.stream(Level.values())
                .filter(level -> level != Level.TRACE)
                .filter(level -> level != Level.FATAL)
                .collect(Collectors.toList());
    }

    public static void logInfo(String msg) {
        Logger.info(msg);
    }

    public static Level getLogLevel() {
        return LevelConverter.toLogLevel(Logger.level());
    }

    public static void applyLevel(Level level) {
        // Sets the level through JxBrowser's static Logger, so it applies to the whole library
        // rather than to one browser.
        Logger.level(LevelConverter.toJxLevel(level));
    }
}
