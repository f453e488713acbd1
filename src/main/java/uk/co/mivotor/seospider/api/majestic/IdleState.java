/*
 * Resting state, reported as inactive. start and resume clear the pause, enable the manager and
 * move to MajesticQueueEmptyState; reset also disables the manager, and halt only zeroes the
 * progress counters.
 */
package uk.co.mivotor.seospider.api.majestic;

public class IdleState extends AbstractIdleState {
    IdleState(RequestManager manager) {
        super("MajesticRequestManagerIdleState", manager);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void start() {
        manager.resume();
        manager.setEnabled(true);

        // Reset first to leave a clean state
        manager.reset();
        manager.setState(new MajesticQueueEmptyState(manager));
    }

    @Override
    public void reset() {
        manager.setEnabled(false);
        manager.reset();
    }

    @Override
    public void halt() {
        manager.reset();
    }

    @Override
    public void resume() {
        // Unlike start, resume keeps the required and completed counts, so progress carries on
        // from where it stopped.
        manager.resume();
        manager.setEnabled(true);
        manager.setState(new MajesticQueueEmptyState(manager));
    }

    @Override
    public void finish() {
        // Nothing to do
    }
}
