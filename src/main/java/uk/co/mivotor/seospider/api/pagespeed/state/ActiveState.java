/*
 * Sends requests while urls are queued: each rate-limit tick may send one queued request and
 * re-arms the timer while work remains. Each response goes to the context, and once every queued
 * url has a response and the queue is empty, the timer stops and the state goes inactive if a stop
 * was requested, otherwise idle.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;

public class ActiveState extends BaseState {
  public ActiveState(StateContextApi context) {
    super("PageSpeedActiveState", context);
  }

  @Override
  public void onPause() {
    context.stopRateLimitTimer();
    context.transitionTo(new PausedState(context));
  }

  @Override
  public void onResponseReceived(PageSpeedResponse response) {
    context.handleResponse(response);
    if (context.isAllCompleted() && context.getQueue().isEmpty()) {
      context.stopRateLimitTimer();
      if (context.isStopRequested()) {
        context.transitionTo(new InactiveState(context));
      } else {
        context.transitionTo(new ActiveIdleState(context));
      }
    }
  }

  @Override
  public void onRateLimitTimerExpired() {
    if (!context.getQueue().isEmpty()) {
      // Sends only while sent-but-unanswered requests are within the buffer; otherwise this tick
      // just re-arms the timer.
      if (context.isNearLimit()) {
        context.sendRequest(nextRequest());
      }
      context.startRateLimitTimer();
    } else {
      if (context.isAllCompleted()) {
        if (context.isStopRequested()) {
          context.transitionTo(new InactiveState(context));
        } else {
          context.transitionTo(new ActiveIdleState(context));
        }
      } else {
        context.startRateLimitTimer();
      }
    }
  }

  @Override
  public boolean isBusy() {
    return true;
  }
}
