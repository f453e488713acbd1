/*
 * Callbacks that report loaded, added, removed and updated tasks, and error messages, to
 * interested code.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.List;

public interface TaskListener {

	public void tasksLoaded(List<ScheduledTask> newTasks);

	
	public void taskAdded(ScheduledTask newTask);
	
	public void tasksRemoved(List<ScheduledTask> originalTasks);

	public void taskUpdated(ScheduledTask originalTask, ScheduledTask updatedTask);
	
	public void onError(String errorMessage);
}
