/*
 * Base of the Moz request state machine, holding the shared context and each state's default
 * reaction to events. Unexpected timer, response and start events are logged as warnings and
 * ignored. URL additions, clears and crawl-queue-empty notices are silently ignored. Pause and
 * resume are shared by every state: pause cancels the rate-limit timer, and resume resets the
 * batch, sends the next one and waits for its response.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.UrlRecord;

public abstract class AbstractState implements MozApiState {
    private static final Logger logger = LogManager.getLogger(AbstractState.class);
    private final String stateName;
    protected final MozApiContext context;

    protected AbstractState(String stateName, MozApiContext context) {
        this.stateName = stateName;
        this.context = context;
    }

    @Override
    public String getStateName() {
        return stateName;
    }

    @Override
    public void onRateLimitTimerExpired() {
        logger.warn("Invalid event: rateLimitTimerExpired in state: " + getStateName());
    }

    @Override
    public void onResponseReceived(final MozUrlMetricsList metrics) {
        logger.warn("Invalid event: responseReceived in state: " + getStateName());
    }

    @Override
    public void onUrlAdded() {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onStartRequestingData() {
        logger.warn("Unexpected message startRequestingData in state " + stateName);
    }

    @Override
    public void onPause() {
        // Only the timer is cancelled and the current state is kept, so a response already in
        // flight is still handled by that state.
        context.cancelRateLimitTimer();
    }

    @Override
    public void onResume() {
        context.resetBatch();
        context.sendBatch(fetchNextBatch());
        context.setState(new RequestAwaitingResponseState(context));
    }

    @Override
    public void onCrawlQueueEmpty() {

    }

    protected List<UrlRecord> fetchNextBatch() {
        final List<UrlRecord> currentBatch = new ArrayList<>();
        final Queue<UrlRecord> currentPending = context.getPendingUrls();

        // at most 10 URLs per request
        for (int i = 0; i < 10 && !currentPending.isEmpty(); i++) {
            final UrlRecord urlRecord = currentPending.poll();
            currentBatch.add(urlRecord);
        }

        logger.debug(() -> "next batch of moz request urls: " + currentBatch);
        return currentBatch;
    }
}
