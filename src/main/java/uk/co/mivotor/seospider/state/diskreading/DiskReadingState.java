/*
 * Base for the states of loading a crawl from disk, which receive callbacks from the unzip and
 * read steps as they run. Every command and callback defaults to logging an unexpected-message
 * warning tagged with the state name, so a subclass overrides only the events it expects. Shared
 * helpers route to the parent ReadingFromDiskState: switching the active state, passing on loaded
 * data, ending the read, and reporting a cancel reason as an abort or a failure.
 */
package uk.co.mivotor.seospider.state.diskreading;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.ReadingFromDiskState;
import seo.spider.spider.SpiderContext;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.seospider.upgrade.CrawlLoadListener;
import uk.co.mivotor.seospider.upgrade.ProjectLoadListener;
import uk.co.mivotor.utils.utils.Progress;

public abstract class DiskReadingState implements CrawlLoadListener, ProjectLoadListener {

	/**
	 * Static, so all subclasses log under this class's name.
	 */
	static final Logger logger = LogManager.getLogger(DiskReadingState.class.getName());
		
	/*
	 * Parent state.
	 */
	ReadingFromDiskState crawl;
	
	/*
	 * Useful controller access.
	 */
	SpiderContext controller;
	
	/*
	 * State name, should be set from subclasses.
	 */
	private final String stateName;

	/**
	 * The name is fixed per subclass and appears in every unexpected-message warning it logs.
	 */
	public DiskReadingState(ReadingFromDiskState crawl, SpiderContext controller, String stateName) {
		this.crawl = crawl;
		this.controller = controller;
		this.stateName = stateName;
	}
	
	public String getStateName() {
		return stateName;
	}
	
	/*
	 * State change logic, override appropriately for state.
	 */
	public void enter() {
		// nothing to do
	}

	/*
	 * Cancel request, unexpected unless a state handles it.
	 */
	public void cancel(CancelReason reason) {
		// The message is built in a supplier lambda, so it is only formatted when warn logging is
		// enabled.
		logger.warn(() -> unexpectedMessage("cancel"));
	}

	public void continueReading() {
		// Subclasses that keep a reader override this; elsewhere a continue request only logs a
		// warning.
		logger.warn(() -> unexpectedMessage("continueReadingFromDisk"));
	}
	
	/******************************************************************
	 * Listener interface methods
	 */

	@Override
	public void onFileSelected(File file) {
		logger.warn(() -> unexpectedMessage("unzipSuccess"));
	}

	@Override
	public void onFinished() {
		logger.warn(() -> unexpectedMessage("unzipFailure"));
	}

	@Override
	public void onAborted() {
		logger.warn(() -> unexpectedMessage("unzipCancelled"));
	}

	@Override
	public void onProgressUpdate(Progress progress) {
		logger.warn(() -> unexpectedMessage("unzipProgress"));
	}

	@Override
	public void onLoaded(CrawlLoadData data) {
		logger.warn(() -> unexpectedMessage("readSuccess"));
	}

	@Override
	public void onError(LoadFailureData failure) {
		logger.warn(() -> unexpectedMessage("readFailed"));
	}

	@Override
	public void onCancelled() {
		logger.warn(() -> unexpectedMessage("readCancelled"));
	}

	@Override
	public void onProgress(Progress progress) {
		logger.warn(() -> unexpectedMessage("readProgressUpdate"));
	}

	@Override
	public void onStart(CrawlFilePreamble preamble) {
		logger.warn(() -> unexpectedMessage("preambleLoaded"));
	}

	/******************************************************************
	 * Reusable helper methods.
	 */
	
	/*
	 * Reports the cancel result as cancelled or failed, then ends reading.
	 */
	void handleReadResult(CancelReason result) {
		// A cancellable reason is reported as an abort; any other reason becomes a failure
		// carrying the reason's own message.
		if (result.isCancellable()) {
			controller.getListener().onAborted();
		} else {
			LoadFailureData failure = new LoadFailureData(result.getMessage());
			controller.getListener().onFailed(failure);
		}
		// Both branches end with finishRead on the parent, whichever report was sent.
		finishState();
	}
	
	void changeState(DiskReadingState newState) {
		// Subclasses switch state through the parent rather than by entering the next state
		// themselves.
		crawl.changeState(newState);
	}
	
	void loadCrawl(CrawlLoadData data) {
		crawl.onLoad(data);
	}
	
	void finishState() {
		crawl.finishRead();
	}
	
	/**
	 * For example, an unhandled cancel in the active state logs UNEXPECTED_MESSAGE: 'cancel' in
	 * state 'DiskReadingActiveState'.
	 */
	private String unexpectedMessage(String action) {
		return String.format("UNEXPECTED_MESSAGE: '%s' in state '%s'", action, stateName);
	}
}
