/*
 * Runs each task directly inside execute on the calling thread. submit, through
 * AbstractExecutorService, therefore returns a Future that has already completed and holds any
 * exception the task threw. A single volatile flag handles shutdown.
 */
package uk.co.mivotor.utils.threading;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * An executor that runs each task at once on the calling thread (for running work in order,
 * e.g. in tests).
 */
public class SynchronousExecutorService extends AbstractExecutorService {

    private volatile boolean mShutdown;

    @Override
    public void execute(Runnable command) {
        // After shutdown or shutdownNow, new tasks are rejected.
        if (mShutdown) {
            throw new java.util.concurrent.RejectedExecutionException("Executor shut down");
        }
        command.run();
    }

    @Override
    public void shutdown() {
        mShutdown = true;
    }

    @Override
    public List<Runnable> shutdownNow() {
        mShutdown = true;
        // Nothing is ever queued, so there are no pending tasks to return.
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return mShutdown;
    }

    @Override
    public boolean isTerminated() {
        return mShutdown;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        // Returns at once: the result depends only on the flag, and the timeout is ignored.
        return mShutdown;
    }
}
