/*
 * Wraps a log4j Logger so that info messages are written at most once per interval. due checks and
 * records the time under a lock, so concurrent callers cannot both pass.
 */
package uk.co.mivotor.utils.utils;

import java.util.function.Supplier;

import org.apache.logging.log4j.Logger;

/**
 * Logs at most once per interval (in seconds); messages in between are dropped.
 */
public class RateLimitedLogger {

    private final Logger mLogger;
    private final long mIntervalMs;
    /**
     * Starts far in the past so the first message is logged; halving MIN_VALUE keeps now minus it
     * from overflowing.
     */
    private long mLastLogMs = Long.MIN_VALUE / 2;

    public RateLimitedLogger(Logger logger, int intervalSeconds) {
        mLogger = logger;
        mIntervalMs = intervalSeconds * 1000L;
    }

    private synchronized boolean due() {
        long now = System.currentTimeMillis();
        if (now - mLastLogMs >= mIntervalMs) {
            mLastLogMs = now;
            return true;
        }
        return false;
    }

    public void info(String message) {
        if (due()) {
            mLogger.info(message);
        }
    }

    /**
     * The supplier runs only when the message will be logged, so text for dropped messages is
     * never built.
     */
    public void info(Supplier<String> message) {
        if (due()) {
            mLogger.info(message.get());
        }
    }
}
