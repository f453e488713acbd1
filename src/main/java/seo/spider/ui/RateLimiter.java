/*
 * Answers whether at least intervalMillis of wall-clock time has passed since the last true
 * answer, and restarts the interval each time it does.
 */
package seo.spider.ui;

public class RateLimiter {
    private final long intervalMillis;
    /**
     * Zero lets the first check pass.
     */
    private long lastMillis = 0;

    public RateLimiter(int millis) {
        this.intervalMillis = millis;
    }

    public boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        boolean result = (now - lastMillis) >= intervalMillis;
        if (result) {
            lastMillis = now;
        }
        return result;
    }
}
