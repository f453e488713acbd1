/*
 * Wraps another writing state and logs each command and callback at debug level before passing it
 * to the wrapped state, which does the actual work.
 */
package uk.co.mivotor.seospider.state.diskwriting;

import uk.co.mivotor.seospider.upgrade.CancelReason;

public class  DiskWritingLoggingState extends DiskWritingState {

	private final 	DiskWritingState delegate;
	
	public DiskWritingLoggingState(DiskWritingState state) {
		// Copying the wrapped state's fields and name makes this wrapper's logs and helpers refer
		// to the same crawl, file and state name.
		super(state.crawl, state.controller, state.saveTask, state.file, state.getStateName());
		this.delegate = state;
	}

	@Override
	public void enter() {
		logger.debug(() -> "stateEntry() in state " + getStateName());
		// Only the methods overridden here are forwarded; the final helpers run on this wrapper
		// using the copied fields.
		delegate.enter();
	}
	
	@Override
	public void cancel(CancelReason reason) {
		logger.debug(() -> "cancel() in state " + getStateName());
		delegate.cancel(reason);
	}

	/******************************************************************
	 * Override ResultsWriter callback methods.
	 */

	@Override
	public void onSuccess() {
		logger.debug(() -> "saveComplete() in state " + getStateName());
		delegate.onSuccess();
	}
	
	@Override
	public void onCancelled() {
		logger.debug(() -> "saveCancelled() in state " + getStateName());
		delegate.onCancelled();
	}	

	@Override
	public void onError(Exception e) {
		logger.debug(() -> "handleException() in state " + getStateName());
		delegate.onError(e);
	}
}
