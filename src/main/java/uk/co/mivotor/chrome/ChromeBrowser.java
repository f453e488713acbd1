package uk.co.mivotor.chrome;

/**
 * A running browser the application started and must close on exit.
 */
public interface ChromeBrowser extends AutoCloseable {
    @Override
    void close();
}
