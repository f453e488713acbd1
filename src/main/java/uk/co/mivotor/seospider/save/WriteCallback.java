package uk.co.mivotor.seospider.save;

/**
 * A callback which is notified on completion of an IO operation.
 * It can be called from any thread; ExecutorCallback forwards the notifications to a given executor.
 */
public interface WriteCallback
{
    /** Called when an IO operation has completed (commonly in a background thread). */
    void onSuccess();

    /** Called when an IO operation has been cancelled (commonly in a background thread). */
    void onCancelled();

    /**
     * Reports any IO error.
     * @param error The error.
     */
    void onError(Exception error);
}
