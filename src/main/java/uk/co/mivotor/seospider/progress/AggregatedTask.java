/*
 * Runs queued tasks one after another, forwarding each advance to the head task until it reports
 * completion, then dropping it and logging its elapsed time.
 */
package uk.co.mivotor.seospider.progress;

import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * A ProgressableTask that runs and manages the progress of a sequence of other ProgressableTasks.
 * Tasks added later run after those already queued; tasks with no loops are ignored.
 */
public class AggregatedTask implements ProgressableTask {

	private static final Logger logger = LogManager.getLogger(AggregatedTask.class);
	private final Deque<ProgressableTask> tasks = new LinkedList<>();
	private boolean notStarted = true;
	private int totalLoops = 0;
	private boolean taskStarting = true;
	private final StopWatch overallWatch = new StopWatch();
	private final StopWatch taskWatch = new StopWatch();
	
	public void addTask(ProgressableTask task) {
		// Zero-loop tasks are skipped so advance never forwards to a task with nothing to do; the
		// total still grows when a task is added mid-run.
		if(task.getLoopCount() > 0) {
			totalLoops += task.getLoopCount();
			tasks.add(task);
		}
	}
	
	public void addTasks(Collection<? extends ProgressableTask> tasks) {
		tasks.forEach(this::addTask);
	}
	
	@Override
	public int getLoopCount() {
		return totalLoops;
	}
	
	@Override
	public boolean advance() {
		if(notStarted) {
			notStarted = false;
			overallWatch.start();
		}
		
		// getFirst throws when the deque is empty, so advance must not be called after it has
		// returned false.
		ProgressableTask next = tasks.getFirst();

		if(taskStarting) {
			logger.info(() -> "Starting task " + next.getName() + ", will take " + NumberFormat.DEV.format(next.getLoopCount()) + " loops");
			taskStarting = false;
			taskWatch.start();
		}
		// The head's final advance counts as one of its loops: tasks of 2 and 3 loops give a total
		// of 5, and the fifth call returns false.
		if(!next.advance()) {
			tasks.removeFirst();
			logger.info(
				() -> "Completed task " + next.getName() + " in " + taskWatch.getResult()
			);
			taskStarting = true;
		}
		if(tasks.isEmpty()) {
			logger.info(() -> "Completed all tasks in " + overallWatch.getResult());
		}
		
		return !tasks.isEmpty();
	}
	
	@Override
	public String getName() {
		return "AggregatedProgressableTask";
	}

	@Override
	public void cancel() {
		tasks.forEach(ProgressableTask::cancel);
	}
}
