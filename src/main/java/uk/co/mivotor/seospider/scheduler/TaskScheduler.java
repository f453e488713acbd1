/*
 * Operations for managing stored crawl tasks (add, delete, load and update), plus the offered
 * intervals and a builder for new tasks.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.List;

import uk.co.mivotor.seospider.scheduler.Schedule.Interval;

public interface TaskScheduler {

	public void addTask(ScheduledTask task);

	public void deleteTasks(List<ScheduledTask> tasks);
	
	public void loadTasks();

	public void updateTask(ScheduledTask scheduledTask, ScheduledTask updatedTask);

	public List<Interval> getIntervals();

	public ScheduleBuilder<?> createBuilder();
}
