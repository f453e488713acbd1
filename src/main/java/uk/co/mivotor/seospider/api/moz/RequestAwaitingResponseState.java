/*
 * Waits for the response to the batch just sent. It then delivers or discards the response, and
 * either stops or starts the rate-limit timer before the next send.
 */
package uk.co.mivotor.seospider.api.moz;

public class RequestAwaitingResponseState extends AbstractState {
    /**
     * Set by a clear while the request is in flight. The late response is then neither delivered
     * nor discarded.
     */
    private boolean cleared = false;

    public RequestAwaitingResponseState(MozApiContext context) {
        super("MozApiRequestAwaitingResponseState", context);
    }

    @Override
    public void onResponseReceived(MozUrlMetricsList response) {
        if (!cleared) {
            if (!context.isStopped()) {
                context.deliverMetrics(response);
            } else {
                context.discardResponse();
            }
        }

        // The timer still starts after a cleared response, so the gap before the next request is
        // kept.
        if (context.isStopped()) {
            context.setState(new InactiveState(context));
        } else {
            context.startRateLimitTimer();
            context.setState(new AwaitingTimerFireState(context));
        }
    }

    @Override
    public void onClear() {
        cleared = true;
    }

    @Override
    public boolean isBusy() {
        return true;
    }
}
