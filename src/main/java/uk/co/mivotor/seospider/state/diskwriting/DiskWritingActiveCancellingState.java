/*
 * Waits for a cancelled results writer to stop. Entering calls cancel on the writer, and whichever
 * writer callback arrives next, success, cancelled or error, reports the stored reason through
 * handleSaveResult, which also deletes the output file. Further cancel requests are ignored.
 */
package uk.co.mivotor.seospider.state.diskwriting;

import java.io.File;

import seo.spider.spider.CrawlContext;
import seo.spider.spider.DiskWritingSpiderState;
import seo.spider.spider.SpiderContext;

import uk.co.mivotor.seospider.save.ResultsWriter;
import uk.co.mivotor.seospider.upgrade.CancelReason;

public class DiskWritingActiveCancellingState extends DiskWritingState {

	/*
	 * Cancelled saver.
	 */
	private final ResultsWriter writer;

	/*
	 * Result to send after cancellation completed.
	 */
	private final CancelReason result;
	
	public DiskWritingActiveCancellingState(DiskWritingSpiderState crawl, SpiderContext controller, CrawlContext saveTask,
			File file, ResultsWriter writer, CancelReason result) {
		super(crawl, controller, saveTask, file, "DiskWritingActiveCancellingState");
		this.writer = writer;
		this.result = result;
	}

	@Override
	public void enter() {
		writer.cancel();
	}

	/*
	 * Ignore further cancellation requests.
	 */
	@Override
	public void cancel(CancelReason reason) {
		// already cancelled
	}

	/******************************************************************
	 * ResultsWriter callback methods.
	 */

	@Override
	public void onSuccess() {
		// Even a write that completed is reported by the stored reason and its file deleted, so
		// finishing first does not undo the cancel.
		handleSaveResult(result);
	}

	@Override
	public void onCancelled() {
		handleSaveResult(result);
	}

	@Override
	public void onError(Exception e) {
		handleSaveResult(result);
	}
}
