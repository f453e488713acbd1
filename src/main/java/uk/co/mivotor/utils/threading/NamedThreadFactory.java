/*
 * Creates threads named "name-N", where N comes from an atomic counter for each factory starting
 * at 1, so concurrent calls get distinct numbers. Threads are daemon unless the two-argument
 * constructor says otherwise.
 */
package uk.co.mivotor.utils.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after their pool, numbered from 1.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String mName;
    private final boolean mDaemon;
    private final AtomicInteger mCount = new AtomicInteger(0);

    public NamedThreadFactory(String name) {
        this(name, true);
    }

    public NamedThreadFactory(String name, boolean daemon) {
        mName = name;
        mDaemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // For the name "pool", the first thread is "pool-1" and the second is "pool-2".
        Thread thread = new Thread(runnable, mName + "-" + mCount.incrementAndGet());
        thread.setDaemon(mDaemon);
        return thread;
    }
}
