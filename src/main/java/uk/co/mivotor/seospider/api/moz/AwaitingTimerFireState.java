/*
 * Waits for the rate-limit timer to fire. Then it sends the next batch if URLs are pending,
 * returns to active-idle if none are, or goes inactive once stopped.
 */
package uk.co.mivotor.seospider.api.moz;

public class AwaitingTimerFireState extends AbstractState {
    public AwaitingTimerFireState(MozApiContext context) {
        super("MozApiRequestAwaitingTimerFireState", context);
    }

    @Override
    public void onRateLimitTimerExpired() {
        // Stopped outranks pending URLs, because the final else covers every stopped case.
        if (!context.isStopped() && context.getPendingUrls().isEmpty()) {
            context.setState(new ActiveIdleState(context));
        } else if (!context.isStopped() && !context.getPendingUrls().isEmpty()) {
            context.sendBatch(fetchNextBatch());
            context.setState(new RequestAwaitingResponseState(context));
        } else {
            context.setState(new InactiveState(context));
        }
    }

    @Override
    public boolean isBusy() {
        return true;
    }
}
