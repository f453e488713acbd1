/*
 * Contract for the request manager's states. It covers lifecycle calls, queueing, the session and
 * two response steps: onComplete when a request finishes, and processResponse once the state has
 * switched to handle it.
 */
package uk.co.mivotor.seospider.api.majestic;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;

public interface MajesticState {
    void start();
    void finish();
    void stop();
    void resume();
    boolean isActive();
    void incrementRequired();
    String describe();
    void enqueue(MajesticRequest request);
    void setSession(SemrushApiRequestObserver session);
    <T extends ApiErrorHolder> void onComplete(T response, StopWatch latency);
    <T extends ApiErrorHolder> void processResponse(T response, MajesticRequest request);
    void reset();
    void halt();
}
