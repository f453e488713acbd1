package uk.co.mivotor.utils.utils;

/**
 * Work that can be told to stop.
 */
public interface Cancellable {

    void cancel();
}
