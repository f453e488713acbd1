/*
 * Waits for a cancelled crawl reader to wind down. Entering passes the cancel reason to the
 * reader. Whichever comes next, a cancelled, error or loaded callback or a continue request,
 * reports the stored reason through handleReadResult, which ends the read. Further cancels,
 * progress and preamble callbacks are dropped, so the reason from the first cancel is the one
 * reported, even if the reader had finished loading.
 */
package uk.co.mivotor.seospider.state.diskreading;

import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.ReadingFromDiskState;
import seo.spider.spider.SpiderContext;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.seospider.upgrade.CrawlReader;
import uk.co.mivotor.utils.utils.Progress;

public class DiskReadingCancellingState extends DiskReadingState {

	/*
	 * Cancelled reader.
	 */
	private final CrawlReader reader;

	/*
	 * Result to send after cancellation completed.
	 */
	private final CancelReason result;
	
	public DiskReadingCancellingState(ReadingFromDiskState crawl, SpiderContext controller, CrawlReader reader,
			CancelReason result) {
		super(crawl, controller, "DiskReadingActiveCancellingState");
		this.reader = reader;
		this.result = result;
	}

	@Override
	public void enter() {
		// The same reason is given to the reader and kept in result for the final report.
		reader.cancel(result);
	}

	@Override
	public void cancel(CancelReason reason) {
		// already cancelled
	}

	@Override
	public void continueReading() {
		// A continue request here counts as completion, so the read ends without the reader
		// resuming.
		handleReadResult(result);
	}
	
	@Override
	public void onCancelled() {
		handleReadResult(result);
	}

	@Override
	public void onError(LoadFailureData failure) {
		handleReadResult(result);
	}

	@Override
	public void onLoaded(CrawlLoadData data) {
		// The loaded data is discarded, and the parent state never receives it.
		handleReadResult(result);
	}

	/*
	 * Ignore progress updates when cancelling.
	 */
	@Override
	public void onProgress(Progress progress) {
		// ignore
	}
	
	/*
	 * Ignore the preamble when cancelling.
	 */
	@Override
	public void onStart(CrawlFilePreamble preamble) {
		// ignore
	}
	
}
