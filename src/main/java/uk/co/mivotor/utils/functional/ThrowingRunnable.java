package uk.co.mivotor.utils.functional;

/**
 * A runnable that may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowingRunnable<E extends Exception> {

    void call() throws E;
}
