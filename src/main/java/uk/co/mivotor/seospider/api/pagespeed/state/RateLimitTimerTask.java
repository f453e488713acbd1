/*
 * Fired on the Timer thread; passes the expiry to the controller's executor so whichever state is
 * current then handles it there.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

import java.util.TimerTask;

class RateLimitTimerTask extends TimerTask {
  final StateContext context;
  RateLimitTimerTask(StateContext context) {
    super();
    this.context = context;
  }

  @Override
  public void run() {
    context.controller.executor.execute(() -> context.controller.state.onRateLimitTimerExpired());
  }
}
