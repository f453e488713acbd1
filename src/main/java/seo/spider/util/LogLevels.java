package seo.spider.util;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Sets the Log4j level of the embedded browser's loggers; the browser library's own level is set
 * through {@link DebugLog}.
 */
public final class LogLevels {

    private LogLevels() {
    }

    public static void setLevel(Level level) {
        Configurator.setLevel("com.teamdev.jxbrowser", level);
    }
}
