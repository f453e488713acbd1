/*
 * Base for the states of saving a crawl to disk, acting as the callback the results writer reports
 * to. Commands and callbacks default to an unexpected-message warning naming the state, so a
 * subclass overrides only what it handles. Final helpers cover the three outcomes. Success
 * requeues the crawl, notifies the listener and records the saved path, while failure and
 * cancellation delete the file, requeue the crawl and report. Every outcome event carries whether
 * the crawl's results are still unfinished.
 */
package uk.co.mivotor.seospider.state.diskwriting;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.CrawlContext;
import seo.spider.spider.DiskWritingSpiderState;
import seo.spider.spider.FlaggedValue;
import seo.spider.spider.SaveCancelledEvent;
import seo.spider.spider.SaveSuccessEvent;
import seo.spider.spider.SpiderContext;
import seo.spider.spider.SpiderEventListener;

import uk.co.mivotor.seospider.save.WriteCallback;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.io.SFFileUtils;

public class DiskWritingState implements WriteCallback {

	static final Logger logger = LogManager.getLogger(DiskWritingState.class.getName());
	
	/*
	 * Parent state.
	 */
	final DiskWritingSpiderState crawl;
	
	/*
	 * Useful controller access.
	 */
	final SpiderContext controller;
	
	/*
	 * Save task parameter.
	 */
	final CrawlContext saveTask;

	/*
	 * Save file parameter.
	 */
	final File file;

	/*
	 * State name, should be set from construction.
	 */
	private final String stateName;

	/**
	 * The name is set once here and appears in every unexpected-message warning.
	 */
	public DiskWritingState(DiskWritingSpiderState crawl, SpiderContext controller, CrawlContext saveTask, File file, String stateName) {
		super();
		this.crawl = crawl;
		this.controller = controller;
		this.saveTask = saveTask;
		this.file = file;
		this.stateName = stateName;
	}

	public final String getStateName() {
		return stateName;
	}

	/*
	 * State change logic, override appropriately for state.
	 */
	public void enter() {
		// nothing to do
	}

	public void cancel(CancelReason reason) {
		logger.warn(() -> unexpectedMessage("cancel"));
	}

	/******************************************************************
	 * ResultsWriter callback methods.
	 */

	@Override
	public void onSuccess() {
		logger.warn(() -> unexpectedMessage("saveComplete"));
	}

	@Override
	public void onCancelled() {
		logger.warn(() -> unexpectedMessage("saveCancelled"));
	}

	@Override
	public void onError(Exception e) {
		logger.warn(() -> unexpectedMessage("handleException"));
	}

	/******************************************************************
	 * Reusable helper methods.
	 */

	final void changeState(DiskWritingState newState) {
		crawl.changeState(newState);
	}
	
	final void completeSave() {
		// The crawl is requeued first, and the path joins the saved-crawls list only after the
		// listener has been told.
		updateSaveStatus();
		getCallback().onSaveSuccess(new SaveSuccessEvent(hasUnsavedChanges(), file.getAbsolutePath(), file.getParent()));
		controller.getResultsManager().getSavedCrawls().add(file.getAbsolutePath());
	}

	/*
	 * Deletes the partial file and reports the failure.
	 */
	final void failSave(String reason) {
		updateSaveStatus();
		// The partial file is deleted before the listener hears of the failure.
		SFFileUtils.delete(file);
		getCallback().onSaveFailed(new FlaggedValue(hasUnsavedChanges(), reason));
	}

	final void handleSaveResult(CancelReason result) {
		// Cancellable reasons report a cancel, others a failure with the reason's message; either
		// way the file is then deleted and the crawl requeued last, unlike failSave, which
		// requeues first.
		if (result.isCancellable()) {
			getCallback().onSaveCancelled(new SaveCancelledEvent(hasUnsavedChanges()));
		} else {
			getCallback().onSaveFailed(new FlaggedValue(hasUnsavedChanges(), result.getMessage()));
		}
		SFFileUtils.delete(file);
		updateSaveStatus();
	}

	final SpiderEventListener getCallback() {
		return controller.getListener();
	}

	/**
	 * True while the task's results are unfinished; this flag goes with every outcome event and
	 * with the requeue.
	 */
	private boolean hasUnsavedChanges() {
		// a crawl with urls still to do was saved paused
		return !saveTask.getResults().isFinished();
	}

	private void updateSaveStatus() {
		// Hands the task back to the parent together with whether its results are still
		// unfinished.
		crawl.queueCrawl(saveTask, hasUnsavedChanges());
	}

	private String unexpectedMessage(String action) {
		return String.format("UNEXPECTED_MESSAGE: '%s' in state '%s'", action, stateName);
	}
}
