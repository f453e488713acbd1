/*
 * Starting state, in which no requests are sent. Only a start-requesting event activates it, and
 * it reports not busy.
 */
package uk.co.mivotor.seospider.api.moz;

public class InactiveState extends AbstractState {
    protected InactiveState(MozApiContext context) {
        super("MozApiInactiveState", context);
    }

    @Override
    public void onStartRequestingData() {
        context.setState(new ActiveIdleState(context));
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
