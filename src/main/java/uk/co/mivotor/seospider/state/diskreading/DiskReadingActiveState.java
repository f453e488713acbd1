/*
 * Reads a crawl file that is already on disk. Entering opens a reader for the source file and
 * starts it, and the reader's start, progress, loaded and error callbacks are forwarded to the
 * spider listener. A completed load also hands the data to the parent reading state, while an
 * error ends the read. A cancel with a live reader moves the parent into the reading-cancelling
 * state, which owns the reader from then on.
 */
package uk.co.mivotor.seospider.state.diskreading;

import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.ReadFromDiskData;
import seo.spider.spider.ReadingFromDiskState;
import seo.spider.spider.SpiderContext;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.seospider.upgrade.CrawlFileOpener;
import uk.co.mivotor.seospider.upgrade.CrawlReader;
import uk.co.mivotor.utils.utils.Progress;

public class DiskReadingActiveState extends DiskReadingState {

	/*
	 * The crawl source.
	 */
	private final ReadFromDiskData crawlSource;

	/*
	 * Reader doing the work.
	 */
	private CrawlReader reader;

	public DiskReadingActiveState(ReadingFromDiskState crawl, SpiderContext controller,
			ReadFromDiskData crawlSource) {
		super(crawl, controller, "DiskReadingActiveState");
		this.crawlSource = crawlSource;
	}

	@Override
	public void enter() {
		// A null result leaves reader unset, and cancel checks for that case instead of waiting on
		// a reader.
		reader = CrawlFileOpener.open(crawl, controller.getResultsManager(), crawlSource.getFile());
		if (reader != null) {
			reader.start();
		}
	}

	/*
	 * Without a reader there is nothing to wait for, so reading ends at once.
	 */
	@Override
	public void cancel(CancelReason reason) {
		if (reader != null) {
			// The reader is handed over so the new state can cancel it on entry and wait for its
			// final callback.
			crawl.changeState(new DiskReadingCancellingState(crawl, controller, reader, reason));
		} else {
			controller.getListener().onAborted();
			finishState();
		}
	}

	@Override
	public void continueReading() {
		// The disk monitor is started before the reader resumes, so it is already running while
		// reading goes on.
		controller.getDiskMonitor().start();
		reader.continueReading();
	}

	@Override
	public void onError(LoadFailureData data) {
		logger.warn(() -> "Crawl loading failed " + data);
		controller.getListener().onFailed(data);
		// The read ends only after the failure has been reported to the listener.
		finishState();
	}

	@Override
	public void onLoaded(CrawlLoadData data) {
		controller.getListener().onLoaded(data);
		// The listener hears of the load before the parent state receives the data.
		loadCrawl(data);
	}

	@Override
	public void onProgress(Progress progress) {
		controller.getListener().onDiskProgress(progress);
	}

	@Override
	public void onStart(CrawlFilePreamble preamble) {
		controller.getListener().onLoadStart(preamble);
	}
}
