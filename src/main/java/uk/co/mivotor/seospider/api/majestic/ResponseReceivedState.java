package uk.co.mivotor.seospider.api.majestic;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.utils.utils.Progress;

public class ResponseReceivedState extends AbstractRequestState {
    private static final Logger logger = LogManager.getLogger(ResponseReceivedState.class);

    ResponseReceivedState(RequestManager manager) {
        super("MajesticRequestManagerResponseRecievedState", manager);
    }

    @Override
    public <T extends ApiErrorHolder> void processResponse(T response, MajesticRequest request) {
        if (!manager.isPaused()) {
            // Pass the response to the request object for processing
            request.handleResponse(response, manager.getSession());
            reportProgress();
        } else {
            logger.debug(() -> "Re-queuing Majestic task");

            manager.getQueue().push(request);
        }

        scheduleNext();
    }

    public void dispatchNext() {
        // Poll the queue for the next request and submit it for execution
        MajesticRequest nextRequest = manager.getQueue().poll();
        if (nextRequest != null) {
            manager.getWorkExecutor().execute(nextRequest);

            manager.setState(new AwaitingResponseState(manager, nextRequest));
        }
    }

    private void scheduleNext() {
        if (!manager.isPaused() && manager.getQueue().isEmpty()) {
            // If the queue is empty, go into the ready state
            manager.setState(new MajesticQueueEmptyState(manager));
        } else if (!manager.isPaused() && !manager.getQueue().isEmpty()) {
            // If the queue isn't empty, simulate state being updated so that we issue the next request
            dispatchNext();
        } else {
            manager.setState(new IdleState(manager));
        }
    }

    private void reportProgress() {
        manager.incrementCompleted();

        int completed = manager.getCompletedCount();
        int required = manager.getRequiredCount();
        float progress = (float) completed / (float) required;

        logger.debug(() -> "Requests completed: " + completed);
        logger.debug(() -> "Requests required: " + required);
        logger.debug(() -> "Progress: " + progress);

        manager.getSession().reportProgress(new Progress(progress, "Majestic"));
    }
}
