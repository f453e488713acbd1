/*
 * A one-step task that clears stored results: its step is run, its name getTaskName.
 */
package uk.co.mivotor.seospider.tasks;

public abstract class AbstractClearTask extends AbstractTask {

    protected abstract void run();

    @Override
    protected final void execute() {
        run();
    }
}
