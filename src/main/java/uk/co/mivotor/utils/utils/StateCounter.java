package uk.co.mivotor.utils.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts how many times a view has been updated (read by tests waiting for an update).
 */
public class StateCounter {

    private final AtomicLong mCount = new AtomicLong();

    public long update() {
        return mCount.incrementAndGet();
    }

    public long getCount() {
        return mCount.get();
    }
}
