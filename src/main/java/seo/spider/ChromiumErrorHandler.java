package seo.spider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handles an uncaught error raised by the embedded Chromium engine: it is logged, and the engine
 * files are set to be rebuilt from scratch on the next start, which is how a damaged engine
 * directory is recovered.
 */
public final class ChromiumErrorHandler {
    private static final Logger logger = LogManager.getLogger(ChromiumErrorHandler.class);

    private ChromiumErrorHandler() {
    }

    public static void handle(Throwable error) {
        logger.error(() -> "Embedded browser error, the engine will be reinitialised: " + error, error);
        JxBrowserInitialiser.forceInitialisation();
    }
}
