package uk.co.mivotor.utils.logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Writes what the user did in the window to the log, so that a log tells the steps that led
 * to a problem.
 */
public final class UserEventLogger {

    private static final Logger LOGGER = LogManager.getLogger(UserEventLogger.class);

    private UserEventLogger() {
    }

    public static void logUserClick(String what) {
        LOGGER.info("User clicked: {}", what);
    }

    public static void logUserAction(String what) {
        LOGGER.info("User action: {}", what);
    }

    public static void logUserDragTo(String what, String destination) {
        LOGGER.info("User dragged {} to {}", what, destination);
    }
}
