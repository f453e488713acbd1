package seo.spider.reports;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.util.memory.MemoryListener;
import seo.spider.util.memory.MemoryUsage;
import seo.spider.util.memory.MemoryUsageEvent;

import uk.co.mivotor.db.utils.UserCancelledRuntimeException;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.gridfilewriter.FileWriterFactory;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriterSuccessException;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.savelocation.SaveLocationData;
import uk.co.mivotor.utils.utils.Cancellable;

/**
 * Base class for bulk export report tasks, covering the lifecycle of an
 * export: opening the writer, progress updates, cancellation and clean up.
 * <p>
 * Subclasses write the output content in
 * {@link #writeContent(GridFileWriter)}, together with any required
 * {@link #checkCancelled(GridFileWriter)} calls.
 * <p>
 * {@link #cancel()} sets the task's cancel reason and interrupts its thread,
 * which {@code run()} catches to clean up. The task also cancels itself when
 * memory usage exceeds the limit left by the writer.
 * <p>
 * On cancellation or failure, a file written to a local location is deleted.
 * @see FileWriterFactory
 */
abstract class ReportExportTask implements Runnable,
		MemoryListener,
		Cancellable {
	
	private final static Logger log = LogManager.getLogger(ReportExportTask.class.getName());
	
	protected final String progressMessage;
	private final String title;
	private final SaveLocationData saveLocation;
	private final ReportListener progressSink;
	private final Callback cleanupCallback;
	
	private int memoryLimit;
	private volatile boolean writeComplete;
	
	private CancelReason cancelReason = CancelReason.UNDEFINED;
	private Thread workerThread;
	private volatile boolean cancelRequested;

	private final MemoryUsage memoryMonitor;
	
	/**
	 * Create a new task
	 * @param title is the title of the dialog for the task
	 * @param writer the context providing the save location, listener and results
	 * @param progressMessage is the initial task message
	 */
	protected ReportExportTask(final String title, final ReportContext writer, final String progressMessage) {
		super();
		
		this.title = title;
		this.saveLocation = writer.getSaveLocation();
		this.progressSink = writer.getProgressSink();
		this.cleanupCallback = () -> writer.getResults().getStorageInstance().flush();
		this.progressMessage = progressMessage;
		memoryMonitor = new MemoryUsage(this);
	}

	/**
	 * Create a task with a default progress message
	 * @param title is the title of the dialog for the task
	 * @param writer the context providing the save location, listener and results
	 */
	protected ReportExportTask(final String title, final ReportContext writer) {
		this(title, writer, "Writing " + title + " to " + writer.getFile().getName());
	}
	
	private void allowLocalFile() {
		if (saveLocation.isLocalLocation()) {
			SFFileUtils.addToAllowList(saveLocation.getFile().getAbsolutePath());
		}
	}
	
	private void deleteLocalFile() {
		if (saveLocation.isLocalLocation()) {
			SFFileUtils.delete(saveLocation.getFile());
		}
	}
	
	@Override
	public final void run() {
		bindThread();
		if (cancelRequested) {
			unbindThread();
			return;
		}
		
		final StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		
		progressSink.onStart(this);
		
		String message = "";
		
		try(GridFileWriter out = FileWriterFactory.createGridFileWriter(saveLocation, title)) {
			memoryLimit = 100 - out.getMemoryOverhead();
			memoryMonitor.start();
			
			allowLocalFile();
			
			SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage);
			progressSink.onProgress(update);
			
			writeContent(out);
			writeComplete = true;
			
			progressSink.onProgress(new SpiderTaskUpdate("Flushing output"));
			unbindThread();
		}
		catch (GridFileWriterSuccessException e) {
			message = e.getMessage();
		}
		catch (InterruptedException | UserCancelledRuntimeException e) {
			unbindThread();
			
			log.info("{} has been cancelled", title);
			progressSink.onCancel(cancelReason);
			
			deleteLocalFile();
			cleanupCallback.call();
			
			Thread.currentThread().interrupt();
		} 
		catch (Exception e) {
			unbindThread();

			log.warn("Failed to write {} {}", title, e, e);
			progressSink.onError(new SafeText(e.toString()));
			deleteLocalFile();
		}
		
		StopWatchResult result = stopWatch.getResult();
		writeComplete = false;

		progressSink.onMessage(message);
		
		log.info("Completed writing {} in {}", title, result);
		
		memoryMonitor.stop();
	}
	
	@Override
	public final void cancel() {
		requestCancel(CancelReason.CANCELLED);
	}
	
	@Override
	public void onMemoryUsage(MemoryUsageEvent event) {
		if (!writeComplete && event.getMemoryUsage() > memoryLimit) {
			requestCancel(CancelReason.lowMemory("You do not have enough free memory to complete the export in this format.<br /><br />Please try saving to a '.csv' file"));
		}
		
		memoryMonitor.scheduleSample();
	}

	private synchronized void bindThread() {
		workerThread = Thread.currentThread();
	}

	private synchronized void unbindThread() {
		workerThread = null;
	}

	private synchronized void requestCancel(CancelReason cancelReason) {
		log.info("Requested cancel of {}, reason: {}", title, cancelReason.getName());
		
		if (workerThread != null) {
			this.cancelReason = cancelReason;
			workerThread.interrupt();
		}
		else {
			this.cancelReason = cancelReason;
			cancelRequested = true;
			progressSink.onCancel(cancelReason);
		}
	}
	
	/**
	 * Subclasses must provide their own designs on how to write the data to
	 * the {@link GridFileWriter} instance provided.
	 * @param out a fully configured instance of {@link GridFileWriter}
	 */
	protected abstract void writeContent(GridFileWriter out) throws InterruptedException;
	
	/**
	 * Throws {@link InterruptedException} when the current thread has been
	 * interrupted, clearing the writer's buffer first. The check clears the
	 * thread's interrupted state.
	 * @param out an instance of {@link GridFileWriter}
	 */
	@SneakyThrows
	protected final void checkCancelled(GridFileWriter out) {
		if (Thread.interrupted()) {
			out.clearBuffer();
			throw new InterruptedException("Cancelled");
		}		
	}
}
