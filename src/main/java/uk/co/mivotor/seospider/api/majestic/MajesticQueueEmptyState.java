/*
 * State in which requests are allowed but none is in flight. Enqueuing or finishing starts the
 * next queued task on the work executor and moves to AwaitingResponseState; if the queue is empty,
 * it moves to IdleState instead. Stopping pauses the manager and returns to IdleState.
 */
package uk.co.mivotor.seospider.api.majestic;

public class MajesticQueueEmptyState extends AbstractRequestState {

    MajesticQueueEmptyState(final RequestManager manager) {
        super("MajesticQueueEmptyState", manager);
    }

    @Override
    public void makeNextRequest() {
        MajesticRequest task = manager.getQueue().poll();
        if (task != null) {
            manager.getWorkExecutor().execute(task);
            manager.setState(new AwaitingResponseState(manager, task));
        } else {
            manager.setState(new IdleState(manager));
        }
    }

    @Override
    public void enqueue(final MajesticRequest task) {
        super.enqueue(task);
        makeNextRequest();
    }

    @Override
    public void stop() {
        super.stop();
        manager.setState(new IdleState(manager));
    }

    @Override
    public void finish() {
        makeNextRequest();
    }
}
