/*
 * Stands for no work: zero loops, so TaskRunner never advances it and AggregatedTask's addTask
 * discards it.
 */
package uk.co.mivotor.seospider.progress;

/**
 * A null implementation of ProgressableTask. Contains no tasks.
 */
public class NullTask implements ProgressableTask {

	@Override
	public int getLoopCount() {
		return 0;
	}

	@Override
	public boolean advance() {
		return false;
	}

	@Override
	public void cancel() {
	}

	@Override
	public String getName() {
		return "NullProgressableTask";
	}

}
