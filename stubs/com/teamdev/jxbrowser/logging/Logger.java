/*
 * Stand-in for `com.teamdev.jxbrowser.logging.Logger` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.logging;

/** The engine library's global logger: its level, and info messages sent to Log4j. */
public final class Logger {
    private static final org.apache.logging.log4j.Logger LOG = org.apache.logging.log4j.LogManager.getLogger("jxbrowser");
    private static volatile Level level = Level.WARNING;

    private Logger() {
    }

    public static Level level() {
        return level;
    }

    public static void level(Level newLevel) {
        level = newLevel;
    }

    public static void info(String message) {
        if (level.compareTo(Level.INFO) >= 0) {
            LOG.info(message);
        }
    }
}
