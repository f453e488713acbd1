/*
 * Not-requesting state: start or resume moves to the active idle state, clear is accepted without
 * a warning, and it reports not busy.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

public class InactiveState extends BaseState {
  protected InactiveState(StateContextApi context) {
    super("PageSpeedInactiveState", context);
  }

  @Override
  public void onStartRequestingData() {
    context.transitionTo(new ActiveIdleState(context));
  }

  @Override
  public void onResume() {
    context.transitionTo(new ActiveIdleState(context));
  }

  @Override
  public void onClear() {}

  @Override
  public boolean isBusy() {
    return false;
  }
}
