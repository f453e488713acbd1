/*
 * On each timer tick, posts the index-item buffer flush onto the manager's executor rather than
 * touching state from the timer thread.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.TimerTask;

class PollTask extends TimerTask {
    final MajesticManager owner;

    PollTask(MajesticManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.executor.execute(() ->
                owner.indexItemRequests.flushBuffer().ifPresent(request -> owner.state.enqueue(request)));
    }
}
