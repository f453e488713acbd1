/*
 * TaskScheduler that performs no work: each of the four task operations reports the same error to
 * the listener. No success callback is ever made.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.Collections;
import java.util.List;

public class UnsupportedScheduler implements TaskScheduler
{

    private final TaskListener handler;

    public UnsupportedScheduler(TaskListener handler)
    {
        this.handler = handler;
    }

    @Override
    public void loadTasks()
    {
        handler.onError("Not Implemented");
    }

    @Override
    public void addTask(ScheduledTask task)
    {
        handler.onError("Not Implemented");
    }

    @Override
    public void deleteTasks(List<ScheduledTask> tasks)
    {
        handler.onError("Not Implemented");
    }

    @Override
    public void updateTask(ScheduledTask oldTask, ScheduledTask newTask)
    {
        handler.onError("Not Implemented");
    }

    @Override
    public List<Schedule.Interval> getIntervals()
    {
        // No intervals are offered, so there is nothing to choose from.
        return Collections.emptyList();
    }

    @Override
    public ScheduleBuilder<?> createBuilder()
    {
        // Still returns a working builder, so tasks can be built even though this scheduler cannot
        // store them.
        return new DefaultScheduleBuilder();
    }

}
