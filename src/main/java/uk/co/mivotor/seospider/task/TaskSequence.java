/*
 * Runs the tasks added to it one after another (see AggregatedTask).
 */
package uk.co.mivotor.seospider.task;

import uk.co.mivotor.seospider.progress.AggregatedTask;
import uk.co.mivotor.seospider.progress.ProgressableTask;

public class TaskSequence extends AggregatedTask {

    public void add(ProgressableTask task) {
        addTask(task);
    }

    @Override
    public String getName() {
        return "TaskSequence";
    }
}
