/*
 * A one-step task whose single step is start.
 */
package uk.co.mivotor.seospider.task;

import uk.co.mivotor.seospider.progress.SingleStepTask;

public abstract class BaseTask extends SingleStepTask {

    public abstract void start();

    @Override
    protected final void execute() {
        start();
    }
}
