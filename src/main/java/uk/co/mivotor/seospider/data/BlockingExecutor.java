/*
 * Limits how many tasks can be outstanding on a fixed thread pool. execute takes one semaphore
 * permit per task, blocking the caller once all maxTasks are taken, and wraps the task in a
 * PermitReleasingTask that returns the permit when it ends. The shuttingDown flag is shared with
 * those wrappers, so once shutdown begins, queued tasks that have not started are skipped rather
 * than run. shutdown waits by collecting every permit before stopping the pool.
 */
package uk.co.mivotor.seospider.data;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class BlockingExecutor implements ExecutorService {
	
	static final Logger log = LogManager.getLogger(BlockingExecutor.class);
	
	final Semaphore permits;
	private final BlockingQueue<Runnable> queue;

	private final int maxTasks;
	private final ExecutorService delegate;
	/**
	 * Volatile so that worker threads running PermitReleasingTask see a shutdown started on
	 * another thread.
	 */
	volatile boolean shuttingDown;
	
	
	/**
	 * constructor of the executor
	 * @param maxTasks - maximum number of tasks to put in the queue
	 * @param threads - maximum number of threads
	 * @param name - naming of the threads
	 */
	public BlockingExecutor(
			final int maxTasks,
			final int threads,
			final String name) {
		super();
		this.maxTasks = maxTasks;
		this.permits = new Semaphore(maxTasks);
		this.queue = new LinkedBlockingDeque<>();
		// Core and maximum size are both threads with no keep-alive, so the pool is fixed; the
		// deque is unbounded, so only the permits cap how many tasks wait.
		this.delegate = new ThreadPoolExecutor(
				threads, threads,
				0L, TimeUnit.MILLISECONDS,
				this.queue,
				new NamedThreadFactory(name),
				new ThreadPoolExecutor.DiscardPolicy());
	}
	
	/**
	 * constructor of the executor
	 * @param maxTasks - maximum number of tasks to put in the queue
	 * @param name - naming of the thread
	 */
	public BlockingExecutor(
			final int maxTasks,
			final String name
			) {
		this(maxTasks, 1, name);
	}

	@Override
	public void execute(final Runnable runnable) {
		if (this.shuttingDown) {
			throw new RejectedExecutionException("BlockingExecutor has shutdown");
		}
		try {
			// Blocks, ignoring interrupts, while maxTasks tasks are outstanding; with maxTasks 2
			// and one thread, a third call waits until the first task finishes.
			this.permits.acquireUninterruptibly();
		
			this.delegate.execute(new PermitReleasingTask(this, runnable));
		} catch (final RejectedExecutionException e) {
			log.fatal("Failed to honour execute "+e,e);
			throw new AssertionError(e);
		}
	}

	@Override
	public void shutdown() {
		this.shuttingDown = true;
		// Returns only when every outstanding task has released its permit; with maxTasks 10 and 3
		// tasks in flight, it waits for those 3. The permits are not given back afterwards.
		this.permits.acquireUninterruptibly(this.maxTasks);//wait to get them all to indicated queue is clear

		this.delegate.shutdown();
	}

	@Override
	public List<Runnable> shutdownNow() {
		this.shuttingDown = true;
		// Does not wait for permits; the returned list holds the queued PermitReleasingTask
		// wrappers, not the caller's runnables.
		return this.delegate.shutdownNow();
	}

	@Override
	public boolean isShutdown() {
		return this.delegate.isShutdown();
	}

	@Override
	public boolean isTerminated() {
		return this.delegate.isTerminated();
	}

	@Override
	public boolean awaitTermination(final long timeout, final TimeUnit unit)
			throws InterruptedException {
		return this.delegate.awaitTermination(timeout, unit);
	}

	@Override
	public <T> Future<T> submit(final Callable<T> task) {
		// Wrapping the task in a FutureTask stores its exceptions in the returned future, so they
		// do not reach PermitReleasingTask's catch block.
		final FutureTask<T> future = new FutureTask<>(task);
		execute(future);
		return future;
	}

	@Override
	public <T> Future<T> submit(final Runnable task, final T result) {
		final FutureTask<T> future = new FutureTask<>(task, result);
		execute(future);
		return future;
	}

	@Override
	public Future<?> submit(final Runnable task) {
		final FutureTask<Object> future = new FutureTask<>(task, null);
		execute(future);
		return future;
	}

	@Override
	public <T> List<Future<T>> invokeAll(
			final Collection<? extends Callable<T>> tasks)
			throws InterruptedException {
		// invokeAll and invokeAny pass tasks straight to the delegate, so they take no permits and
		// do not count against maxTasks.
		return this.delegate.invokeAll(tasks);
	}

	@Override
	public <T> List<Future<T>> invokeAll(
			final Collection<? extends Callable<T>> tasks,
			final long timeout,
			final TimeUnit unit) throws InterruptedException {
		return this.delegate.invokeAll(tasks, timeout, unit);
	}

	@Override
	public <T> T invokeAny(final Collection<? extends Callable<T>> tasks)
			throws InterruptedException, ExecutionException {
		return this.delegate.invokeAny(tasks);
	}

	@Override
	public <T> T invokeAny(
			final Collection<? extends Callable<T>> tasks,
			final long timeout,
			final TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {
		return this.delegate.invokeAny(tasks, timeout, unit);
	}


}
