/*
 * Receives results for a named API request and forwards them to an `ApiServiceObserver`, tagging
 * progress and status with that name. Subclasses decide how a result is dispatched through
 * `handleResult`.
 */
package uk.co.mivotor.seospider.api;

import seo.spider.google.api.ApiServiceObserver;
import seo.spider.google.searchconsole.ResultPublisher;

import uk.co.mivotor.utils.utils.Progress;

public abstract class AbstractApiRequestObserver<T> implements ResultPublisher<T> {
    private final String name;
    protected final ApiServiceObserver handler;
    
    public AbstractApiRequestObserver(final String name,
            final ApiServiceObserver handler) {
        this.name = name;
        this.handler = handler;
    }
    
    public void reportProgress(final Progress progress) {
        handler.updateProgress(name, progress);
    }
    
    @Override
    public void onResult(T result) {
        handleResult(result);
    }
    
    @Override
    public void onResult(final T result, final String status) {
        handleResult(result);
        handler.updateMessage(name, status);
    }

    abstract void handleResult(final T results);
}
