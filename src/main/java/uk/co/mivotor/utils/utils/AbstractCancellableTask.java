package uk.co.mivotor.utils.utils;

/**
 * A task run by a {@link CancellableExecutor}: {@link #perform()} does the work and looks at
 * {@code mCancelled} to stop early once a newer task has replaced it.
 */
public abstract class AbstractCancellableTask extends AbstractCancellable implements Runnable {

    public abstract void perform();

    @Override
    public final void run() {
        if (!mCancelled) {
            perform();
        }
    }
}
