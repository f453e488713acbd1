/*
 * Default MajesticState in which most events are invalid and only log a warning naming the current
 * state, so subclasses override just the events they accept. A few events act in every state:
 * incrementRequired increments the manager's required count, stop pauses the manager, and setSession passes
 * the observer on to the manager.
 */
package uk.co.mivotor.seospider.api.majestic;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;

public abstract class AbstractIdleState implements MajesticState {
    private static final Logger logger = LogManager.getLogger(AbstractIdleState.class);

    /**
     * Shared with subclasses, which use it to reach the queue and the work executor and to call
     * setState.
     */
    protected RequestManager manager;

    private final String stateName;

    /**
     * States are created anew on each transition, so this debug line records every state change.
     */
    public AbstractIdleState(final String stateName, final RequestManager manager) {
        this.manager = manager;
        this.stateName = stateName;
        logger.debug(() -> "Switched to " + this.stateName);
    }

    @Override
    public void start() {
        logger.warn("Invalid event startRequestingData() in state " + stateName);
    }

    @Override
    public void finish() {
        logger.warn("Invalid event crawlQueueEmpty() in state " + stateName);
    }

    @Override
    public void incrementRequired() {
        manager.incrementRequired();
    }

    @Override
    public String describe() {
        return stateName;
    }

    /**
     * Carries no override annotation. Subclasses such as MajesticQueueEmptyState replace it to
     * start the next queued request.
     */
    public void makeNextRequest() {
        logger.warn("Invalid event makeNextRequest() in state " + stateName);
    }

    /**
     * Pausing here does not change state. A subclass that must also leave its state calls this
     * first and then setState.
     */
    @Override
    public void stop() {
        manager.pause();
    }

    @Override
    public void resume() {
        logger.warn("Invalid event resume() in state " + stateName);
    }

    @Override
    public void enqueue(final MajesticRequest task) {
        logger.warn("Invalid event queueTask() in state " + stateName);
    }

    @Override
    public void setSession(final SemrushApiRequestObserver session) {
        manager.setSession(session);
    }

    @Override
    public void reset() {
        logger.warn("Invalid event clearData() in state " + stateName);
    }

    @Override
    public void halt() {
        logger.warn("Invalid event spiderComplete() in state " + stateName);
    }

    @Override
    public <T extends ApiErrorHolder> void onComplete(final T response, final StopWatch watch) {
        logger.warn("Invalid event handleResponse() in state " + stateName);
    }

    @Override
    public <T extends ApiErrorHolder> void processResponse(final T response, final MajesticRequest request) {
        logger.warn("Invalid event processResponse() in state " + stateName);
    }
}
