/*
 * Finds the folder holding the program's log files: the folder of the first file the running log
 * configuration writes to, or the one the log settings name when no file appender is configured.
 */
package seo.spider.util;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

import seo.spider.config.LogSettings;

public class LogFiles {

    private LogFiles() {
    }

    public static File getLogFolder(LogSettings settings) {
        if (LogManager.getContext(false) instanceof LoggerContext context) {
            for (Appender appender : context.getConfiguration().getAppenders().values()) {
                String fileName = null;
                if (appender instanceof RollingFileAppender rolling) {
                    fileName = rolling.getFileName();
                } else if (appender instanceof FileAppender file) {
                    fileName = file.getFileName();
                }
                if (fileName != null) {
                    return new File(fileName).getAbsoluteFile().getParentFile();
                }
            }
        }
        return settings.getLogFolder();
    }
}
