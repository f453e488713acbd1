/*
 * Runs PageSpeed fetches asynchronously on a cached thread pool, one pooled thread per pending
 * request with no cap on concurrency, and passes each response to the caller's callback on that
 * worker thread. A generation counter is captured when a request is submitted and checked again
 * after the fetch, so incrementGeneration drops the callbacks of requests already in flight. All
 * requests share one PageSpeedApi, so setApiKey affects any request whose parameters are built
 * afterwards.
 */
package uk.co.mivotor.seospider.api.pagespeed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Queue for submitting requests to {@link PageSpeedApi#fetch(String, PageSpeedStrategy)}
 */
public class PageSpeedRequestQueue {

    private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("PageSpeedServiceRequestThread"));

    private final PageSpeedApi pageSpeedApi;

    private AtomicInteger requestGeneration = new AtomicInteger(0);


    public PageSpeedRequestQueue() {
        pageSpeedApi = new PageSpeedApi();
    }

    /**
     * Invalidates all queued requests
     */
    public void incrementGeneration() {
        requestGeneration.incrementAndGet();
    }

    public void setApiKey(String key) {
        pageSpeedApi.setApiKey(key);
    }

    public void requestAsync(String url, PageSpeedStrategy strategy, Consumer<PageSpeedResponse> callback) {
        final int generation = requestGeneration.get();

        executor.execute(() -> {
            final PageSpeedResponse response = pageSpeedApi.fetch(url, strategy);
            // The fetch still runs to completion after an invalidation; only the callback is
            // skipped.
            if(generation == requestGeneration.get()) {
                callback.accept(response);
            }
        });
    }
}
