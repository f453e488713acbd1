package uk.co.mivotor.seospider.save;

import java.util.concurrent.Executor;

/**
 * A WriteCallback implementation which forwards each notification to another callback on a given executor.
 */
public class ExecutorCallback implements WriteCallback
{
    private final Executor executor;
    private final WriteCallback callback;

    /**
     * Makes a new instance.
     * @param executor An executor.
     * @param callback A callback.
     */
    public ExecutorCallback(Executor executor, WriteCallback callback)
    {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void onSuccess()
    {
        executor.execute(callback::onSuccess);
    }

    @Override
    public void onCancelled()
    {
        executor.execute(() -> callback.onCancelled());
    }

    @Override
    public void onError(Exception e)
    {
        executor.execute(() -> callback.onError(e));
    }
}
