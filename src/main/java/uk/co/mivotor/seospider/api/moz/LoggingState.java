/*
 * Decorator that logs every event at debug level with the wrapped state's name, then forwards the
 * event unchanged. Each message is built by a supplier, so no string is assembled unless debug
 * logging is enabled. Its answers for isBusy and getStateName always come straight from the
 * wrapped state.
 */
package uk.co.mivotor.seospider.api.moz;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoggingState implements MozApiState {
    private static final Logger logger = LogManager.getLogger(LoggingState.class);
    private AbstractState state;

    public LoggingState(AbstractState state) {
        this.state = state;
    }

    @Override
    public String getStateName() {
        return state.getStateName();
    }

    @Override
    public boolean isBusy() {
        // Logs before answering, so calling isBusy repeatedly writes one debug line per call.
        logger.debug(() -> "is busy in state: " + state.getStateName());
        return state.isBusy();
    }

    @Override
    public void onRateLimitTimerExpired() {
        // Logging happens before delegation, so the logged name is the state that receives the
        // event, not any state it switches to while handling it.
        logger.debug(() -> "rateLimitTimerExpired in state: " + state.getStateName());
        state.onRateLimitTimerExpired();
    }

    @Override
    public void onResponseReceived(final MozUrlMetricsList response) {
        logger.debug(() -> "responseReceived in state: " + state.getStateName());
        state.onResponseReceived(response);
    }

    @Override
    public void onUrlAdded() {
        logger.debug(() -> "urlAdded in state: " + state.getStateName());
        state.onUrlAdded();
    }

    @Override
    public void onClear() {
        logger.debug(() -> "clear in state: " + state.getStateName());
        state.onClear();
    }

    @Override
    public void onStartRequestingData() {
        logger.debug(() -> "startRequestingData in state: " + state.getStateName());
        state.onStartRequestingData();
    }

    @Override
    public void onPause() {
        logger.debug(() -> "pause in state: " + state.getStateName());
        state.onPause();
    }

    @Override
    public void onResume() {
        logger.debug(() -> "resume in state: " + state.getStateName());
        state.onResume();
    }

    @Override
    public void onCrawlQueueEmpty() {
        logger.debug(() -> "crawlQueueEmpty in state: " + state.getStateName());
        state.onCrawlQueueEmpty();
    }
}
