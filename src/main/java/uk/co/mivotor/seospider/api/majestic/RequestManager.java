/*
 * Shared context for all request states. It holds the request queue, the work executor that runs
 * requests, the enabled and paused flags, the progress counters and the session, and it swaps the
 * manager's current state through the supplied setter. States receive it on construction and use
 * it to move between each other; for example, ResponseReceivedState polls the queue and hands the
 * next request to the work executor.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;
import uk.co.mivotor.seospider.storage.StorageContext;

public class RequestManager {
    private static final Logger logger = LogManager.getLogger(RequestManager.class);

    private final Supplier<MajesticState> stateSupplier;
    private final Consumer<MajesticState> stateSetter;
    private final ExecutorService executor;
    private final ExecutorService workExecutor;
    /**
     * ResponseReceivedState polls the head of this deque for the next request and pushes a paused
     * request back onto the head, so that request is first in line again.
     */
    private final Deque<MajesticRequest> queue;
    private final Supplier<StorageContext> storageSupplier;

    /**
     * Starts true; IdleState.reset clears it, after which AwaitingResponseState drops late
     * responses.
     */
    private boolean enabled = true;
    private boolean paused = false;
    /**
     * Progress is completed divided by required, so 3 of 12 gives 0.25; reset sets both counters
     * to zero together.
     */
    private int requiredCount = 0;
    private int completedCount = 0;
    private SemrushApiRequestObserver session;

    public RequestManager(Supplier<MajesticState> stateSupplier, Consumer<MajesticState> stateSetter, ExecutorService executor, ExecutorService workExecutor, Supplier<StorageContext> storageSupplier) {
        this.stateSupplier = stateSupplier;
        this.stateSetter = stateSetter;
        this.executor = executor;
        this.workExecutor = workExecutor;
        this.queue = new LinkedList<>();
        this.storageSupplier = storageSupplier;
    }

    /**
     * Logs before swapping, so the supplier still returns the outgoing state for the message.
     */
    public void setState(MajesticState desired) {
        logger.debug(String.format("Changing state from %s to %s", this.stateSupplier.get().describe(), desired.describe()));
        stateSetter.accept(desired);
    }

    public Deque<MajesticRequest> getQueue() {
        return queue;
    }

    public ExecutorService getWorkExecutor() {
        return workExecutor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void pause() {
        logger.debug(() -> "Pausing Majestic");
        this.paused = true;
    }

    public void resume() {
        logger.debug(() -> "Resuming Majestic");
        this.paused = false;
    }

    public int getRequiredCount() {
        return this.requiredCount;
    }

    public int getCompletedCount() {
        return this.completedCount;
    }

    public void incrementRequired() {
        this.requiredCount += 1;
    }

    public void incrementCompleted() {
        this.completedCount += 1;
    }

    public void reset() {
        this.requiredCount = 0;
        this.completedCount = 0;
    }

    public SemrushApiRequestObserver getSession() {
        return session;
    }

    public void setSession(SemrushApiRequestObserver session) {
        this.session = session;
    }

    public MajesticState getState() {
        return this.stateSupplier.get();
    }
}
