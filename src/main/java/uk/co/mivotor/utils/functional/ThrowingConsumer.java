package uk.co.mivotor.utils.functional;

import java.util.function.Consumer;

/**
 * A consumer whose work may throw an exception of the given type. As a {@link Consumer} it
 * passes unchecked exceptions on as they are and wraps checked ones in a RuntimeException.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> extends Consumer<T> {

    void acceptThrows(T t) throws E;

    @Override
    default void accept(T t) {
        try {
            acceptThrows(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
