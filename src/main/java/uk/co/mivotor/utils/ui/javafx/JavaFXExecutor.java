package uk.co.mivotor.utils.ui.javafx;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javafx.application.Platform;

/**
 * Runs work on the JavaFX application thread.
 */
public enum JavaFXExecutor implements Executor {
    INSTANCE;

    /** Queues the work on the JavaFX thread (runs it at once when already there). */
    @Override
    public void execute(Runnable command) {
        if (Platform.isFxApplicationThread()) {
            command.run();
        } else {
            Platform.runLater(command);
        }
    }

    /** Runs the work on the JavaFX thread and waits until it is done. */
    public void executeNow(Runnable command) {
        callNow(() -> {
            command.run();
            return null;
        });
    }

    /** Runs the work on the JavaFX thread, waits, and returns its result. */
    public <T> T callNow(Supplier<T> supplier) {
        if (Platform.isFxApplicationThread()) {
            return supplier.get();
        }
        CompletableFuture<T> future = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                future.complete(supplier.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the JavaFX thread", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        }
    }
}
