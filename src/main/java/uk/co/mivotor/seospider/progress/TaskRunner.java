/*
 * Drives a task to its end by calling advance exactly getLoopCount times; the assert, checked only
 * with assertions enabled, expects the final call to have returned false.
 */
package uk.co.mivotor.seospider.progress;

/**
 * TaskRunner used to execute an instance of ProgressableTask by advancing it
 * once per loop.
 */
public class TaskRunner {
	private TaskRunner() {}

	/**
	 * Advance the task as many times as its loop count.
	 * 
	 * @param task the task to execute
	 */
	public static void runToCompletion(ProgressableTask task) {
		int loopCount = task.getLoopCount();
		boolean stillRunning = false;
		
		for(int i = 0; i < loopCount; ++i) {
			stillRunning = task.advance();
		}
		
		assert !stillRunning;
	}
}
