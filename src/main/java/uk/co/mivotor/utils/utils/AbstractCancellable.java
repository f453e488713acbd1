package uk.co.mivotor.utils.utils;

/**
 * Base of work that can be told to stop and checks {@link #isCancelled()} as it goes.
 */
public abstract class AbstractCancellable implements Cancellable {

    protected volatile boolean mCancelled;

    @Override
    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /** Clears a cancel, so the work can be run again. */
    protected void reset() {
        mCancelled = false;
    }
}
