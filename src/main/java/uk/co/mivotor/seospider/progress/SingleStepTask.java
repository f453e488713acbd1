/*
 * Adapts one-shot work to the step protocol: it reports one loop, and its only advance runs
 * execute and returns false to end.
 */
package uk.co.mivotor.seospider.progress;

/**
 * A task that executes in one step.
 *
 */
public abstract class SingleStepTask implements ProgressableTask {
	
	@Override
	public int getLoopCount() {
		return 1;
	}

	@Override
	public boolean advance() {
		execute();
		return false;
	}

	@Override
	public void cancel() {
	}
	
	/**
	 * Execute a task in one step.
	 */
	protected abstract void execute();
	
}
