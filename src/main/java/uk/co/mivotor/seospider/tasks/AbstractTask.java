/*
 * A one-step task (see SingleStepTask) named by getTaskName.
 */
package uk.co.mivotor.seospider.tasks;

import uk.co.mivotor.seospider.progress.SingleStepTask;

public abstract class AbstractTask extends SingleStepTask {

    public abstract String getTaskName();

    @Override
    public String getName() {
        return getTaskName();
    }
}
