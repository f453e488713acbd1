/*
 * Requesting is on but nothing is in flight: an added url starts the rate-limit timer and enters
 * the active state, pause enters paused, and an emptied crawl queue enters inactive.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

public class ActiveIdleState extends BaseState {
  public ActiveIdleState(StateContextApi context) {
    super("PageSpeedActiveIdleState", context);
  }

  @Override
  public void onUrlAdded() {
    context.startRateLimitTimer();
    context.transitionTo(new ActiveState(context));
  }

  @Override
  public void onPause() {
    context.transitionTo(new PausedState(context));
  }

  @Override
  public void onQueueEmpty() {
    context.transitionTo(new InactiveState(context));
  }

  @Override
  public boolean isBusy() {
    return true;
  }
}
