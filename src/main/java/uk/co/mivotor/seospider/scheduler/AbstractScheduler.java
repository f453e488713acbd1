package uk.co.mivotor.seospider.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.ProcessResult;

public abstract class AbstractScheduler implements TaskScheduler
{
    private final static Logger LOG = LogManager.getLogger(AbstractScheduler.class);

    private final TaskListener handler;

    protected AbstractScheduler(TaskListener handler)
    {
        this.handler = handler;
    }

    @Override
    public final void loadTasks()
    {
        List<ScheduledTask> tasks = new ArrayList<>();
        executeThenNotify(() -> readAll(tasks), () -> handler.tasksLoaded(tasks));
    }

    /**
     * Create a certain task on the scheduler, then call the callback.
     * If the execution fails, there will be no callback and we'll call an error handler instead.
     *
     * @param task     the task to add.
     *
     * @see TaskListener#taskAdded(ScheduledTask)
     * @see TaskListener#onError(String)
     */
    @Override
    public final void addTask(ScheduledTask task)
    {
        executeOrReport(() -> create(task), () -> handler.taskAdded(task));
    }

    /**
     * Delete a series of tasks from the scheduler, then call the callback.
     * If the deletion fails for any task, the operation stops and the error handler is called with the error.
     * Note that if successful, no callback will be done for the individual tasks, but a callback will be done
     * to signal success of the bulk operation.
     *
     * @param tasks    the tasks to delete.
     *
     * @see TaskListener#tasksRemoved(List)
     * @see TaskListener#onError(String)
     */
    @Override
    public final void deleteTasks(List<ScheduledTask> tasks)
    {
        executeOrReport(() -> deleteAll(tasks), () -> handler.tasksRemoved(tasks));
    }

    /**
     * Update a certain task on the scheduler, then call the callback.
     * If the execution fails, there will be no callback and we'll call an error handler instead.
     * This action is implemented by deleting the old task and adding a new task.
     *
     * @param oldTask  the old task.
     * @param newTask  the new task, it will replace the old one.
     *
     * @see TaskListener#taskUpdated(ScheduledTask, ScheduledTask)
     * @see    TaskListener#onError(String)
     */
    @Override
    public final void updateTask(ScheduledTask oldTask, ScheduledTask newTask)
    {
        executeOrReport(() -> deleteThenCreate(oldTask, newTask), () -> handler.taskUpdated(oldTask, newTask));
    }

    // --- internal operations --- //

    protected abstract BooleanWithReason readAll(List<ScheduledTask> tasks);

    protected abstract BooleanWithReason create(ScheduledTask task);

    protected abstract BooleanWithReason delete(ScheduledTask task);

    protected BooleanWithReason toResult(ProcessResult result)
    {
        return result.isSuccessful() ? BooleanWithReason.createTrue() : BooleanWithReason.createFalse(result.getError());
    }

    private BooleanWithReason deleteAll(List<ScheduledTask> tasks)
    {
        BooleanWithReason result = BooleanWithReason.createTrue();
        for (ScheduledTask task : tasks)
        {
            result = delete(task);
            if (!result.isTrue())
            {
                LOG.warn("Failed to delete task: " + task);
                break;
            }
        }
        return result;
    }

    private BooleanWithReason deleteThenCreate(ScheduledTask oldTask, ScheduledTask newTask)
    {
        BooleanWithReason ok = delete(oldTask);
        if (ok.isTrue())
        {
            ok = create(newTask);
        }
        return ok;
    }

    /**
     * Execute the delegate and, if successful, call the callback.
     * Otherwise, call the error handler.
     *
     * @param delegate    a delegate that performs the task and returns an {@link BooleanWithReason}
     * @param callback    a callback, called upon success of the delegate.
     */
    private void executeOrReport(Supplier<BooleanWithReason> delegate, Callback callback)
    {
        BooleanWithReason result = delegate.get();
        if (result.isTrue())
        {
            callback.call();
        }
        else
        {
            handler.onError(result.getReason());
        }
    }

    /**
     * Call the delegate that executes a certain task, then call the callback.
     * If there are any errors, they will be reported by calling the error handler, but the callback will be
     * called anyway.
     *
     * @param delegate    a delegate that performs the task and returns an {@link BooleanWithReason}
     * @param callback    a callback, called at the end of the delegate
     * @see TaskListener#onError(String)
     */
    private void executeThenNotify(Supplier<BooleanWithReason> delegate, Callback callback)
    {
        BooleanWithReason result = delegate.get();
        callback.call();
        if (!result.isTrue())
        {
            handler.onError(result.getReason());
        }
    }

}
