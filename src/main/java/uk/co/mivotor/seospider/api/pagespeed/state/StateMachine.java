/*
 * Wraps one BaseState and forwards each call to it, logging every event and the busy query at
 * debug level with the state's name. The wrapped state is never reassigned here:
 * StateContext.transitionTo installs a new wrapper on the controller, so a wrapper still running
 * an event keeps pointing at the state it was built with.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;

public class StateMachine implements PageSpeedState {

  private static final Logger logger = LogManager.getLogger(StateMachine.class);
  private BaseState state;

  public StateMachine(BaseState state) {
    this.state = state;
  }

  @Override
  public String getName() {
    return state.getName();
  }

  @Override
  public boolean isBusy() {
    // Suppliers build the log message only when debug is enabled.
    logger.debug(() -> "is busy in state: " + state.getName());
    return state.isBusy();
  }

  @Override
  public void onRateLimitTimerExpired() {
    logger.debug(() -> "rateLimitTimerExpired in state: " + state.getName());
    // Timer ticks and request callbacks both reach here through the executor, reading the
    // controller's state when they run.
    state.onRateLimitTimerExpired();
  }

  @Override
  public void onResponseReceived(PageSpeedResponse message) {
    logger.debug(() -> "responseReceived in state: " + state.getName());
    state.onResponseReceived(message);
  }

  @Override
  public void onUrlAdded() {
    logger.debug(() -> "urlAdded in state: " + state.getName());
    state.onUrlAdded();
  }

  @Override
  public void onStartRequestingData() {
    logger.debug(() -> "startRequestingData in state: " + state.getName());
    state.onStartRequestingData();
  }

  @Override
  public void onPause() {
    logger.debug(() -> "pause in state: " + state.getName());
    state.onPause();
  }

  @Override
  public void onResume() {
    logger.debug(() -> "resume in state: " + state.getName());
    state.onResume();
  }

  @Override
  public void onClear() {
    logger.debug(() -> "clear in state: " + state.getName());
    state.onClear();
  }

  @Override
  public void onQueueEmpty() {
    logger.debug(() -> "crawlQueueEmpty in state: " + state.getName());
    state.onQueueEmpty();
  }
}
