/*
 * Fires on the timer's thread and only hands the expiry to the controller's executor, where the
 * state current at that moment handles it.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.TimerTask;

class RateLimitTimerTask extends TimerTask {
    final DefaultMozRequestState owner;

    RateLimitTimerTask(final DefaultMozRequestState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getCallbackExecutor().execute(() -> owner.context.state.onRateLimitTimerExpired());
    }
}
