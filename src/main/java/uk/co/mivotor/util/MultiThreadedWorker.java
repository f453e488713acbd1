/*
 * Runs pairs of tasks: each execute call queues a work task on a pool sized to the CPU count, then
 * its done task on a second pool given one thread. pendingCount counts unfinished pairs and is
 * also the monitor that close waits on, while firstError keeps the first failure. After a failure,
 * queued tasks skip their work but still count down and new execute calls throw. close waits for
 * zero, shuts both pools and rethrows the failure inside an IOException.
 */
package uk.co.mivotor.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.BlockingExecutor;
import uk.co.mivotor.utils.threading.SynchronousExecutorService;

/**
 * Execute a task using a pool of "worker" threads, then on completion execute on a
 * separate pool of "done" threads.
 */
public class MultiThreadedWorker implements Closeable {
    private static final Logger LOGGER = LogManager.getLogger(MultiThreadedWorker.class);
    private static boolean synchronous;

    /**
     * Computed once at class load: 8 available processors give 8 threads, while 32 give 20.
     */
    private static final int threadCount = defaultThreadCount();

    private final ExecutorService workerExecutor;
    private final ExecutorService doneExecutor;
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    private final AtomicReference<Throwable> firstError = new AtomicReference<>(null);


    public MultiThreadedWorker() {
        if (synchronous) {
            workerExecutor = new SynchronousExecutorService();
            doneExecutor = new SynchronousExecutorService();
        } else {
            workerExecutor = new BlockingExecutor(10, threadCount, "multiThreadedWorkerWorkerTask");
            doneExecutor = new BlockingExecutor(10, 1, "multiThreadedWorkerDoneTask");
        }
    }

    /**
     * The count rises before queueing, so close cannot see zero while work is pending. runTask and
     * runDoneTask catch Exception themselves, so exceptionally handles what escapes them, such as
     * an Error, and calls finishTask because runDoneTask never reached its own call.
     */
    public void execute(WorkerTask task, WorkerTask doneTask) {
        throwIfFailed();
        pendingCount.incrementAndGet();
        CompletableFuture.runAsync(() -> runTask(task), workerExecutor)
            .thenRunAsync(() -> runDoneTask(doneTask), doneExecutor)
            .exceptionally(e -> {
                LOGGER.error(() -> "Exception thrown workDoneTask: " + e, e);
                firstError.compareAndSet(null, e);
                finishTask();
                return null;
            });
    }

    /**
     * A recorded InterruptedException is not rethrown, so an interrupted close still waits for
     * every pair and then returns normally.
     */
    @Override
    public void close() {
        awaitCompletion();
        workerExecutor.shutdown();
        doneExecutor.shutdown();
        if (firstError.get() != null && !(firstError.get() instanceof InterruptedException)) {
            throw rethrow(new IOException(firstError.get()));
        }
    }

    private void awaitCompletion() {
        // Two nested while loops is strange, but this is one case where such a construct makes sense:
        // a while loop with a synchronized block is a poor man's Object.wait with a predicate
        while (pendingCount.get() != 0) {
            try {
                synchronized (pendingCount) {
                    while (pendingCount.get() != 0) {
                        pendingCount.wait();
                    }
                }
            } catch (InterruptedException e) {
                // wait cleared the interrupt and the outer loop waits again; recording the error
                // also makes the remaining tasks skip their work.
                firstError.compareAndSet(null, new InterruptedException());
            }
        }
    }

    private void runTask(WorkerTask task) {
        if (firstError.get() != null) {
            return;
        }
        try {
            task.run();
        } catch (Exception e) {
            firstError.compareAndSet(null, e);
        }
    }

    /**
     * finishTask runs even when the done task is skipped, keeping exactly one decrement for each
     * execute call.
     */
    private void runDoneTask(WorkerTask doneTask) {
        if (firstError.get() == null) {
            try {
                doneTask.run();
            } catch (Exception e) {
                firstError.compareAndSet(null, e);
            }
        }
        finishTask();
    }

    /**
     * The decrement happens outside the lock, but waiters test the count while holding it, so no
     * notify can fall between their test and their wait.
     */
    private void finishTask() {
        int remaining = pendingCount.decrementAndGet();
        synchronized (pendingCount) {
            if (remaining  == 0) {
                pendingCount.notifyAll();
            }
        }
    }

    private void throwIfFailed() {
        if (firstError.get() != null) {
            throw rethrow(new IOException(firstError.get()));
        } else if (Thread.interrupted()) {
            InterruptedException x = new InterruptedException();
            firstError.set(x);
            throw rethrow(x);
        }
    }

    private static int defaultThreadCount() {
        int n = Math.min(20, Runtime.getRuntime().availableProcessors());
        LOGGER.info("MultiThreadedWorker will use {} cpu cores", n);
        return n;
    }

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at each call site, so callers can write throw
		// rethrow(...); the method never returns.
		throw (T)thrown;
	}
}
