/*
 * Runs one unit of work per row index of a ContentRequest on a worker pool, paced by the caller's
 * advance calls. Each step hands the next index through a one-slot queue to a single dispatcher
 * thread, started in the constructor. The dispatcher pairs the index with a fresh supplier item
 * and submits processItem plus a handleResult callback to a MultiThreadedWorker. A latch opens
 * once every result is handled or the dispatcher is interrupted, and both the last step and cancel
 * wait on it.
 */
package uk.co.mivotor.seospider.progress;

import com.google.common.util.concurrent.Uninterruptibles;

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

public abstract class IndexedThreadedTask<T> extends BaseProgressableTask {

	private static final Logger logger = LogManager.getLogger(IndexedThreadedTask.class);

	/**
	 * Capacity one makes putUninterruptibly in step block until the dispatcher has taken the
	 * previous index, so the caller is never more than one index ahead.
	 */
	private final BlockingQueue<Integer> queue = new LinkedBlockingQueue<>(
			1);
	private final Supplier<T> supplier;
	private final ExecutorService executor = Executors
			.newSingleThreadExecutor(new NamedThreadFactory("AbstractMultiThreadedProgressableTaskIndexBased"));
	protected final int loopCount;
	private int completed;
	private int dispatched;
	private final CountDownLatch doneLatch = new CountDownLatch(1);
	private volatile Thread dispatchThread;
	private volatile boolean cancelled;
	
	private int nextIndex;
	
	protected final ContentRequest urlList;
	
	private static boolean reverse = false;

	protected IndexedThreadedTask(ResultsContext resultsContext, FilterKeyType filterKeyType, ContentRequest urlList, Supplier<T> supplier) {
		super(resultsContext, filterKeyType);
		
		// loopCount is fixed from the list size here, so rows added afterwards are never given an
		// index.
		loopCount = urlList.size();
		nextIndex = 0;
		this.urlList = urlList;

		this.supplier = supplier;
		executor.execute(this::dispatchLoop);
		executor.shutdown();
	}
	
	protected UrlRecord getRow(int index) {
		return urlList.getUrl(index);
	}
	
	
	protected abstract void processItem(int index, T item);


	protected abstract void handleResult(int index, T item);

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
		
		if (hasRemaining()) {
			Uninterruptibles.putUninterruptibly(queue, nextIndexValue());
		}
		// For loopCount 3 the steps put 0, 1 and 2; only the third sees nothing remaining, waits
		// for all results and returns false, so exactly loopCount calls finish the task.
		boolean remaining = hasRemaining();		

		if (!remaining) {
			Uninterruptibles.awaitUninterruptibly(doneLatch);
		}
		return remaining;
	}

	private void dispatchLoop() {
		dispatchThread = Thread.currentThread();
		if (cancelled) {
			Thread.currentThread().interrupt();
		}
		
		try (MultiThreadedWorker worker = new MultiThreadedWorker()) {
			while (dispatched != loopCount) {
				// An item is drawn before the index arrives, so each dispatched index gets its own
				// supplier item.
				T item = supplier.get();
				Integer index = queue.take();
				dispatched++;

				worker.execute(() -> runItem(index, item), () -> finishItem(index, item));
				
			}
		}
		catch (final InterruptedException ex) {
			// thread interrupted, therefore we have been cancelled
			doneLatch.countDown();
			// do not swallow the exception
			Thread.currentThread().interrupt();
		}
        catch (final Exception ex) {
            logger.fatal("Exception thrown in dispatcher ", ex);
			doneLatch.countDown();
			throw new AssertionError(ex);
        }
		// A cancel's interrupt can reach the worker's close, which then skips the pending results
		doneLatch.countDown();
	}

	private void runItem(int index, T item) {
		if (!cancelled) {
			processItem(index, item);
		}
	}

	/**
	 * Counting happens only here, after handleResult, so the latch opens when the last result is
	 * handled; after cancel nothing counts, and the dispatcher opens the latch when it ends instead.
	 */
	private void finishItem(int index, T item) {
		if (!cancelled) {
			handleResult(index, item);
			context.getStorage()
				.getFilterKeyStore()
				.getRegistry(filterKey).clear();
			completed++;
			if (completed == loopCount) {
				doneLatch.countDown();
			}
		}
	}
	
	/**
	 * With loopCount 4 and reverse set, successive calls give 3, 2, 1, 0.
	 */
	private int nextIndexValue() {
		// hands out indices in ascending order, or descending when reverse is set
		int value = reverse ? loopCount - nextIndex - 1 : nextIndex;
		nextIndex++;
		return value;
	}

	private boolean hasRemaining() {
		return (nextIndex < loopCount);
	}
}
