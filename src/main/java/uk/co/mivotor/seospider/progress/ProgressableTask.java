package uk.co.mivotor.seospider.progress;

/**
 * Simple interface that abstracts task execution.
 *
 */
public interface ProgressableTask {
	
	/**
	 * Get the number of loops (i.e., steps) this task will execute.
	 * This is useful to calculate the total number of loops in an
	 * aggregate task.
	 * 
	 * @return the number of loops this task will execute
	 */
	int getLoopCount();
	
	/**
	 * When called the task will advance one step. When it returns false,
	 * the task is complete.
	 * 
	 * @return true to continue advancing, false otherwise
	 */
	boolean advance();
	
	/**
	 * Cancel a task at any point in execution. 
	 */
	void cancel();
	
	/**
	 * The name of the task.
	 * 
	 * @return the task name
	 */
	String getName();
}
