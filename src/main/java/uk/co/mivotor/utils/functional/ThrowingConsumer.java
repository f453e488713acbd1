package uk.co.mivotor.utils.functional;

/**
 * A consumer that may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> {

    void accept(T t) throws E;
}
