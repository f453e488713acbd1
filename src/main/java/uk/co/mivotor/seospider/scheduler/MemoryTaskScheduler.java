/*
 * Keeps scheduled tasks in an in-process list that is lost when the process ends, and supplies the
 * read, create and delete operations the AbstractScheduler base requires. The private constructor
 * forces use of create, which wraps the instance in AsyncTaskScheduler so that mutating calls run
 * on its worker thread.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.utils.utils.BooleanWithReason;

public class MemoryTaskScheduler extends AbstractScheduler {
	private final List<ScheduledTask> tasks = new ArrayList<>();

	private MemoryTaskScheduler(TaskListener taskListener) {
		super(taskListener);
	}
	
	public static TaskScheduler create(TaskListener taskListener){
		return new AsyncTaskScheduler(new MemoryTaskScheduler(taskListener));
	}
	
	@Override
	public List<Interval> getIntervals() {
		return Arrays.asList(Interval.values());
	}

	@Override
	public ScheduleBuilder<?> createBuilder() {
		return new DefaultScheduleBuilder();
	}

	@Override
	protected BooleanWithReason readAll(List<ScheduledTask> u) {
		// Appends to u without clearing it first, and always reports success.
		u.addAll(tasks);
		return BooleanWithReason.createTrue();
	}

	@Override
	protected BooleanWithReason create(ScheduledTask scheduledTask) {
		tasks.add(scheduledTask);
		return BooleanWithReason.createTrue();
	}

	@Override
	protected BooleanWithReason delete(ScheduledTask scheduledTask) {
		// Removes only the first element equal to the task; a task that is not present changes
		// nothing but still reports success.
		tasks.remove(scheduledTask);
		return BooleanWithReason.createTrue();
	}
}
