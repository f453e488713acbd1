/*
 * Base for states in which requests may be processed. isActive reports true, and enqueue appends
 * the task to the manager's queue without starting it.
 */
package uk.co.mivotor.seospider.api.majestic;

public abstract class AbstractRequestState extends AbstractIdleState {

    public AbstractRequestState(final String stateName, final RequestManager manager) {
        super(stateName, manager);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void enqueue(final MajesticRequest task) {
        manager.getQueue().add(task);
    }
}
