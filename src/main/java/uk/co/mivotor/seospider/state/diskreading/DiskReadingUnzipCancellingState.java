package uk.co.mivotor.seospider.state.diskreading;

import java.io.File;

import seo.spider.spider.ReadingFromDiskState;
import seo.spider.spider.SpiderContext;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.seospider.upgrade.ProjectUncompressor;
import uk.co.mivotor.utils.utils.Progress;

public class DiskReadingUnzipCancellingState extends DiskReadingState {

	/*
	 * Cancelled unzipper.
	 */
	private ProjectUncompressor unzipper;

	/*
	 * Result to send after cancellation completed.
	 */
	private final CancelReason result;
	
	public DiskReadingUnzipCancellingState(ReadingFromDiskState crawl, SpiderContext controller,
			ProjectUncompressor unzipper, CancelReason result) {
		super(crawl, controller, "DiskReadingUnzipCancellingState");
		this.unzipper = unzipper;
		this.result = result;
	}

	@Override
	public void enter() {
		unzipper.cancel();
	}

	/*
	 * Ignore further cancellation requests.
	 */
	@Override
	public void cancel(CancelReason reason) {
		// already cancelling
	}

	/*
	 * Ignore progress updates when cancelling unzip.
	 */
	@Override
	public void onProgressUpdate(Progress progress) {
		// ignore
	}

	/*
	 * Unzip completed while cancelling.
	 * Do not enter subsequent reading state.
	 */
	@Override
	public void onFileSelected(File file) {
		handleReadResult(result);
	}
	
	/*
	 * Unzip failed while cancelling.
	 */
	@Override
	public void onFinished() {
		handleReadResult(result);
	}

	/*
	 * Unzip cancellation completed.
	 */
	@Override
	public void onAborted() {
		handleReadResult(result);
	}
	
}
