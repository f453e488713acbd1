/*
 * Held while requesting is paused: arriving responses go through the context's missed-response
 * handling, and resume re-enters active with the timer running if urls wait, or active idle
 * otherwise; clear goes inactive.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;

public class PausedState extends BaseState {
  protected PausedState(StateContextApi context) {
    super("PageSpeedPausedState", context);
  }

  @Override
  public void onResume() {
    if (!context.getQueue().isEmpty()) {
      context.startRateLimitTimer();
      context.transitionTo(new ActiveState(context));
    } else {
      // No timer is started here; the idle state starts it when the next url is added.
      context.transitionTo(new ActiveIdleState(context));
    }
  }

  @Override
  public void onResponseReceived(PageSpeedResponse response) {
    // Responses arriving while paused put their url back at the front of the queue.
    context.handleMissedResponse(response);
  }

  @Override
  public void onClear() {
    context.transitionTo(new InactiveState(context));
  }

  @Override
  public boolean isBusy() {
    return false;
  }
}
