package uk.co.mivotor.utils.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Runs tasks one after another on one background thread. A new task cancels the one before it,
 * so only the latest request (e.g. the row the user selected last) does its work in full.
 */
public class CancellableExecutor {

    private static final Logger LOGGER = LogManager.getLogger(CancellableExecutor.class);

    private final ExecutorService mExecutor;
    private AbstractCancellableTask mCurrent;
    private long mGeneration;

    public CancellableExecutor(String name) {
        mExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("CancellableExecutor-" + name));
    }

    /** Cancels the task before, then makes the new task on the worker thread and runs it. */
    public synchronized void execute(Supplier<? extends AbstractCancellableTask> taskSupplier) {
        cancel();
        final long generation = mGeneration;
        mExecutor.execute(() -> {
            AbstractCancellableTask task;
            synchronized (this) {
                if (generation != mGeneration) {
                    return;
                }
                task = taskSupplier.get();
                mCurrent = task;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Task {} failed", task, e);
            }
        });
    }

    /** Cancels the task running or waiting, if any. */
    public synchronized void cancel() {
        mGeneration++;
        if (mCurrent != null) {
            mCurrent.cancel();
            mCurrent = null;
        }
    }

    /**
     * Calls back once the tasks given so far have finished, on the JavaFX thread after the
     * results they posted there (or on the worker thread when JavaFX is not running).
     */
    public void flush(Callback callback) {
        mExecutor.execute(() -> {
            try {
                Platform.runLater(callback::call);
            } catch (IllegalStateException e) {
                callback.call();
            }
        });
    }
}
