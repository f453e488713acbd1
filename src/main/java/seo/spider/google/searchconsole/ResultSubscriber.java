package seo.spider.google.searchconsole;

/**
 * Receives the outcome of one request: its results, or its (empty) results and why it failed.
 *
 * @param <T> the type of the results
 */
public interface ResultSubscriber<T> {

    void onSuccess(T results);

    void onFailure(T results, String reason);
}
