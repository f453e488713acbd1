/*
 * Wraps another TaskScheduler so that adding, deleting, loading and updating tasks are queued onto
 * one background thread and the caller returns at once. Interval lists and builders are answered
 * directly on the calling thread, without queueing.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class AsyncTaskScheduler implements TaskScheduler {
	/**
	 * A single worker runs queued calls one at a time in submission order, so a load queued after
	 * an add starts only once the add has finished.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Task Scheduler"));
	private final TaskScheduler delegate;

	public AsyncTaskScheduler(TaskScheduler delegate) {
		this.delegate = delegate;
	}

	@Override
	public void addTask(ScheduledTask task) {
		executor.execute(() -> delegate.addTask(task));
	}

	@Override
	public void deleteTasks(List<ScheduledTask> tasks) {
		executor.execute(() -> delegate.deleteTasks(tasks));
	}

	@Override
	public void loadTasks() {
		executor.execute(delegate::loadTasks);
	}

	@Override
	public void updateTask(ScheduledTask scheduledTask, ScheduledTask updatedTask) {
		executor.execute(() -> delegate.updateTask(scheduledTask, updatedTask));
	}

	@Override
	public List<Interval> getIntervals() {
		return delegate.getIntervals();
	}

	@Override
	public ScheduleBuilder<?> createBuilder(){
		return delegate.createBuilder();
	}
}
