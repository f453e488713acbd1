/*
 * Finds the log file path by looking up the appender named "file" in the active Log4j core
 * configuration. If no such file appender is found, it falls back to trace.txt in the temporary
 * directory.
 */
package uk.co.mivotor.utils.logging;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

/**
 * Facts about the logging set-up.
 */
public final class LoggerFactory {

    private static final String FILE_APPENDER = "file";

    private LoggerFactory() {
    }

    /** The file the log is written to (the "file" appender of the log configuration). */
    public static String getLogFileName() {
        // The context is a LoggerContext only when Log4j core is the logging implementation;
        // otherwise the fallback path is returned.
        if (LogManager.getContext(false) instanceof LoggerContext context) {
            Appender appender = context.getConfiguration().getAppender(FILE_APPENDER);
            // Both appender kinds expose their current file name. An appender of any other kind
            // named "file", or no appender at all, falls through to the fallback.
            if (appender instanceof RollingFileAppender rolling) {
                return rolling.getFileName();
            }
            if (appender instanceof FileAppender file) {
                return file.getFileName();
            }
        }
        return new File(System.getProperty("java.io.tmpdir"), "trace.txt").getPath();
    }
}
