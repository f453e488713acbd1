/*
 * An elapsed time in milliseconds as read from a StopWatch (or built from an estimate), with
 * conversions and a readable form such as "1h 02m 03.456s".
 */
package seo.spider.time;

import java.io.Serializable;

public class StopWatchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long totalInMilliSeconds;

    public StopWatchResult(long totalInMilliSeconds) {
        this.totalInMilliSeconds = totalInMilliSeconds;
    }

    public long getTotalInMilliSeconds() {
        return totalInMilliSeconds;
    }

    public double getTotalInSeconds() {
        return totalInMilliSeconds / 1000.0;
    }

    @Override
    public String toString() {
        long ms = totalInMilliSeconds;
        long hours = ms / 3_600_000L;
        long minutes = (ms / 60_000L) % 60L;
        long seconds = (ms / 1000L) % 60L;
        long millis = ms % 1000L;
        if (hours > 0) {
            return String.format("%dh %02dm %02d.%03ds", hours, minutes, seconds, millis);
        }
        if (minutes > 0) {
            return String.format("%dm %02d.%03ds", minutes, seconds, millis);
        }
        return String.format("%d.%03ds", seconds, millis);
    }
}
