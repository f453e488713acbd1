package uk.co.mivotor.utils.shutdown;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ends the program (the shutdown hooks run as it exits).
 */
public class ShutdownControl {

    private static final Logger LOGGER = LogManager.getLogger(ShutdownControl.class);

    public void shutdown() {
        LOGGER.info("Shutting down");
        LogManager.shutdown();
        System.exit(0);
    }
}
