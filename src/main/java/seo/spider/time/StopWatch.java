/*
 * Measures elapsed time. start begins a fresh measurement unless the watch is paused, in which
 * case it resumes and keeps the time gathered so far; pause banks the running time, stop ends the
 * measurement. getResult reads the time so far without stopping the watch.
 */
package seo.spider.time;

import java.io.Serializable;

public class StopWatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private long accumulatedNanos = 0L;
    /**
     * Wall clock start of the running stretch. Wall clock rather than nanoTime so a watch read
     * back from a saved crawl still measures sensibly.
     */
    private long runningSinceMillis = 0L;
    private long runningSinceNanos = 0L;
    private boolean running = false;
    private boolean paused = false;

    public synchronized void start() {
        if (!paused) {
            accumulatedNanos = 0L;
        }
        paused = false;
        running = true;
        runningSinceMillis = System.currentTimeMillis();
        runningSinceNanos = System.nanoTime();
    }

    public synchronized void pause() {
        if (running) {
            accumulatedNanos += runningNanos();
            running = false;
            paused = true;
        }
    }

    public synchronized StopWatchResult stop() {
        if (running) {
            accumulatedNanos += runningNanos();
            running = false;
        }
        paused = false;
        return new StopWatchResult(accumulatedNanos / 1_000_000L);
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized StopWatchResult getResult() {
        long total = accumulatedNanos + (running ? runningNanos() : 0L);
        return new StopWatchResult(total / 1_000_000L);
    }

    private long runningNanos() {
        long nanos = System.nanoTime() - runningSinceNanos;
        // After deserialisation the nanoTime origin is another JVM's: fall back to the wall clock.
        if (nanos < 0L) {
            nanos = Math.max(0L, System.currentTimeMillis() - runningSinceMillis) * 1_000_000L;
        }
        return nanos;
    }

    @Override
    public String toString() {
        return getResult().toString();
    }
}
