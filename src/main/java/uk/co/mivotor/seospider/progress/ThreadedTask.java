/*
 * Runs one unit of work per UrlRecord of a ContentRequest on a worker pool, paced by advance
 * calls. step pulls the next record from the list's iterator and hands it through a one-slot queue
 * to a dispatcher thread started in the constructor. The dispatcher pairs it with a new supplier
 * item and submits processItem and a handleResult callback to a MultiThreadedWorker. A latch opens
 * when all loopCount results are handled or the dispatcher is interrupted, and both the final step
 * and cancel wait on it.
 */
package uk.co.mivotor.seospider.progress;

import com.google.common.util.concurrent.Uninterruptibles;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.util.MultiThreadedWorker;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public abstract class ThreadedTask<T> extends BaseProgressableTask {
	
	private static final Logger logger = LogManager.getLogger(ThreadedTask.class);

	private final BlockingQueue<UrlRecord> queue = new LinkedBlockingQueue<>(
			1);
	private final Supplier<T> supplier;
	private final ExecutorService executor = Executors
			.newSingleThreadExecutor(new NamedThreadFactory("AbstractMultiThreadedProgressableTask"));
	private final int loopCount;
	private int completed;
	private int dispatched;
	private final Iterator<UrlRecord> items;
	private final CountDownLatch doneLatch = new CountDownLatch(1);
	private volatile Thread dispatchThread;
	private volatile boolean cancelled;

	protected ThreadedTask(ResultsContext resultsContext, FilterKeyType filterKeyType,
			ContentRequest urlList, Supplier<T> supplier) {
		super(resultsContext, filterKeyType);
		
		loopCount = urlList.size();
		// The iterator and loopCount are both taken from the list as it stands now, so later
		// additions are not visited.
		items = urlList.iterator();
		this.supplier = supplier;
		executor.execute(this::dispatchLoop);
		executor.shutdown();
	}

	protected abstract void processItem(UrlRecord record, T item);


	protected abstract void handleResult(UrlRecord record, T item);

	/**
	 * Overriding advance skips the base class's clearing of filter keys after each step;
	 * finishItem clears them after each handled result instead.
	 */
	@Override
	public final boolean advance() {
		return step();
	}

	@Override
	public final int getLoopCount() {
		return loopCount;
	}

	@Override
	public final void cancel() {
		cancelled = true;
		Thread thread = dispatchThread;
		if (thread != null) {
			thread.interrupt();
		}
		Uninterruptibles.awaitUninterruptibly(doneLatch);
	}

	@Override
	protected final boolean step() {
		if (items.hasNext()) {
			Uninterruptibles.putUninterruptibly(queue, items.next());
		}
		// hasNext is rechecked after the put, so the call that hands over the final record is the
		// one that waits and returns false.
		boolean hasNext = items.hasNext();
		if (!hasNext) {
			Uninterruptibles.awaitUninterruptibly(doneLatch);
		}
		return hasNext;
	}

	private void dispatchLoop() {
		dispatchThread = Thread.currentThread();
		if (cancelled) {
			Thread.currentThread().interrupt();
		}
		
		try (MultiThreadedWorker worker = new MultiThreadedWorker()) {
			while (dispatched != loopCount) {
				T item = supplier.get();
				UrlRecord record = queue.take();
				dispatched++;

				worker.execute(() -> runItem(record, item), () -> finishItem(record, item));
				
			}
		}
		catch (final InterruptedException ex) {
			// thread interrupted, therefore we have been cancelled
			doneLatch.countDown();
			// do not swallow the exception
			Thread.currentThread().interrupt();
		}
        catch (final Exception ex) {
            // Any other failure is logged and rethrown as an error on the dispatcher thread.
            logger.fatal("Exception thrown in dispatcher ", ex);
			doneLatch.countDown();
			throw new AssertionError(ex);
        }
		// A cancel's interrupt can reach the worker's close, which then skips the pending results
		doneLatch.countDown();
	}

	private void runItem(UrlRecord record, T item) {
		if (!cancelled) {
			processItem(record, item);
		}
	}

	private void finishItem(UrlRecord record, T item) {
		if (!cancelled) {
			handleResult(record, item);
			context.getStorage()
				.getFilterKeyStore()
				.getRegistry(filterKey).clear();
			completed++;
			if (completed == loopCount) {
				doneLatch.countDown();
			}
		}
	}
}
