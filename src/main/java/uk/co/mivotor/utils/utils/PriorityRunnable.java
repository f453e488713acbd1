package uk.co.mivotor.utils.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task with a priority for a {@link PriorityExecutor}: higher runs first, equal ones in the
 * order given.
 */
public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Runnable mTask;
    private final int mPriority;
    private final long mSequence = SEQUENCE.getAndIncrement();

    public PriorityRunnable(Runnable task, int priority) {
        mTask = task;
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    @Override
    public void run() {
        mTask.run();
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        int c = Integer.compare(other.mPriority, mPriority);
        return c != 0 ? c : Long.compare(mSequence, other.mSequence);
    }
}
