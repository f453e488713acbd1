/*
 * Base for states in which requests may be processed. isActive reports true, and enqueue appends
 * the task to the manager's queue without starting it.
 */
package uk.co.mivotor.seospider.api.majestic;

public abstract class AbstractRequestState extends AbstractIdleState {

    public AbstractRequestState(final String stateName, final RequestManager stateMachine) {
        super(stateName, stateMachine);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void enqueue(final MajesticRequest task) {
        stateMachine.getQueue().add(task);
    }
}
