/*
 * Stand-in for `com.teamdev.jxbrowser.time.Timestamp` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.time;

import java.util.concurrent.TimeUnit;

/** A point in time in microseconds since the Unix epoch. */
public final class Timestamp {
    /** No time set. */
    public static final Timestamp NONE = new Timestamp(0L);

    private final long micros;

    private Timestamp(long micros) {
        this.micros = micros;
    }

    public static Timestamp fromSeconds(long seconds) {
        return new Timestamp(TimeUnit.SECONDS.toMicros(seconds));
    }

    public long toSeconds() {
        return TimeUnit.MICROSECONDS.toSeconds(micros);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && ((Timestamp) o).micros == micros;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(micros);
    }

    @Override
    public String toString() {
        return "Timestamp[" + micros + "us]";
    }
}
