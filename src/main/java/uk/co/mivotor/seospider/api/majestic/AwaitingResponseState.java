/*
 * Holds the state while one request runs on the work executor. When the response arrives, it
 * switches the manager to ResponseReceivedState and hands that state the response together with
 * the request it belongs to.
 */
package uk.co.mivotor.seospider.api.majestic;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.ApiErrorHolder;

public class AwaitingResponseState extends AbstractRequestState {
    private static final Logger logger = LogManager.getLogger(AwaitingResponseState.class);

    private final MajesticRequest request;

    public AwaitingResponseState(RequestManager manager, MajesticRequest request) {
        super("MajesticRequestManagerAwaitingResponseState", manager);
        this.request = request;
    }

    @Override
    public <T extends ApiErrorHolder> void onComplete(T response, StopWatch latency) {
        logger.debug(() -> "Request complete: " + latency.getResult());

        // If the manager was disabled in the meantime (IdleState.reset clears the flag), the
        // response is dropped and the state stays as it is.
        if (manager.isEnabled()) {
            manager.setState(new ResponseReceivedState(manager));
            manager.getState().processResponse(response, request);
        }
    }

    @Override
    public void finish() {
        // do nothing
    }
}
