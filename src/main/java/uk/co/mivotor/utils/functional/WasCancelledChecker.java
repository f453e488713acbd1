package uk.co.mivotor.utils.functional;

/**
 * Called by long running work between steps; throws an unchecked exception when the user
 * has cancelled the work, so that it stops there.
 */
@FunctionalInterface
public interface WasCancelledChecker {

    void check();

    /** Like {@link #check()}, running the clean-up first when the work was cancelled. */
    default void check(Runnable onCancelled) {
        try {
            check();
        } catch (RuntimeException e) {
            onCancelled.run();
            throw e;
        }
    }
}
