package uk.co.mivotor.utils.functional;

/**
 * A piece of work to run when something has happened, taking and returning nothing.
 */
@FunctionalInterface
public interface Callback {

    void call();
}
