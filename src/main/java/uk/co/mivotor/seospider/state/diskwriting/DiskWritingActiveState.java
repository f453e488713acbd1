/*
 * Saves a crawl to its target file. Entering picks a writer by the file's extension, adds the
 * file's path to the allow list and starts the write into a new output stream. The writer reports
 * back through onSuccess and onError, which either record the saved path or delete the partial
 * file and report the failure. A cancel passes the writer to the cancelling state, which waits for
 * it to end.
 */
package uk.co.mivotor.seospider.state.diskwriting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.commons.io.FilenameUtils;

import seo.spider.spider.CrawlContext;
import seo.spider.spider.DiskWritingSpiderState;
import seo.spider.spider.SpiderContext;
import seo.spider.ui.CrawlFileType;

import uk.co.mivotor.seospider.save.CrawlFileWriter;
import uk.co.mivotor.seospider.save.ExecutorCallback;
import uk.co.mivotor.seospider.save.ResultsWriter;
import uk.co.mivotor.seospider.save.SpiderResultsWriter;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.io.SFFileUtils;

public class DiskWritingActiveState extends DiskWritingState {

	/*
	 * Active saver.
	 */
	private ResultsWriter writer;

	public DiskWritingActiveState(DiskWritingSpiderState crawl, SpiderContext controller, CrawlContext saveTask, File file) {
		super(crawl, controller, saveTask, file, "DiskWritingActiveState");
	}
	
	@Override
	public void enter() {
		// For an unknown extension createWriter has already reported the failure and returns null,
		// so nothing more happens here.
		writer = createWriter();
		if (writer != null) {
			SFFileUtils.addToAllowList(file.getAbsolutePath());
			try {
				logger.info("Saving crawl to {}", this.file);
				// The stream is opened before write is called; if the file cannot be opened, the
				// error goes to the parent state rather than through failSave.
				writer.write(saveTask, controller.getResultsManager(), new FileOutputStream(file));
			} catch (FileNotFoundException e) {
				crawl.onError(e);
			}
		}
	}
	
	/*
	 * Cancel the writer and wait for it in the cancelling state.
	 */
	@Override
	public void cancel(CancelReason reason) {
		logger.info("Crawl saving cancelled. Reason: {}", reason.getName());
		// The cancelling state receives the same task, file and writer, so its cleanup deletes
		// this same file.
		changeState(new DiskWritingActiveCancellingState(crawl, controller, saveTask, file, writer, reason));
	}
			
	/******************************************************************
	 * ResultsWriter callback methods.
	 */

	@Override
	public void onSuccess() {
		completeSave();
	}

	@Override
	public void onError(Exception e) {
		String reason = e.toString();
		logger.warn("Crawl save failed {}", e);
		failSave(reason);
	}

	/******************************************************************
	 * Private methods.
	 */
	
	private ResultsWriter createWriter() {
		ResultsWriter ret = null;
		// The extension is compared exactly with each known crawl file type; a name whose
		// extension x matches neither fails with "Incorrect file extension x".
		String extension = FilenameUtils.getExtension(file.getName());
		if (extension.equals(CrawlFileType.NORMAL.getExtension())) {
			// Crawl file
			ret = new CrawlFileWriter(getCallback(), new ExecutorCallback(controller.getExecutor(), crawl),
					() -> controller.getResultsManager().getSavedCrawls().filter(SFFileUtils::fileExists),
					controller.getSystemInfo().getProjectProperties().toString());
		} else if (extension.equals(CrawlFileType.DB.getExtension())) {
			// Database file
			ret = new SpiderResultsWriter(getCallback(), new ExecutorCallback(controller.getExecutor(), crawl));
		} else {
			failSave("Incorrect file extension " + extension);
		}
		return ret;
	}
}
