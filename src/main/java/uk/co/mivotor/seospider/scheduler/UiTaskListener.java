/*
 * Wraps a listener so that every callback, with its arguments, is handed to the shared
 * JavaFXExecutor, which then calls the same method on the wrapped listener.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.List;
import java.util.concurrent.Executor;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;

public class UiTaskListener implements TaskListener {
	private final Executor uiExecutor = JavaFXExecutor.INSTANCE;
	private final TaskListener delegate;

	public UiTaskListener(TaskListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void tasksLoaded(List<ScheduledTask> newTasks) {
		// The lambda captures the list itself, so any change the caller makes before the delegate
		// runs is visible to the delegate.
		uiExecutor.execute(() -> delegate.tasksLoaded(newTasks));
	}

	@Override
	public void taskAdded(ScheduledTask newTask) {
		uiExecutor.execute(() -> delegate.taskAdded(newTask));
	}

	@Override
	public void tasksRemoved(List<ScheduledTask> originalTasks) {
		uiExecutor.execute(() -> delegate.tasksRemoved(originalTasks));
	}

	@Override
	public void taskUpdated(ScheduledTask originalTask, ScheduledTask updatedTask) {
		uiExecutor.execute(() -> delegate.taskUpdated(originalTask, updatedTask));
	}

	@Override
	public void onError(String errorMessage) {
		uiExecutor.execute(() -> delegate.onError(errorMessage));
	}
}
