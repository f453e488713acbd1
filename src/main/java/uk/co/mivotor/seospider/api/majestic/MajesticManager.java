/*
 * Drives Majestic lookups during a crawl. Every public call except isActive and checkSubscription
 * is posted to executor, so with the single-thread executor that MajesticService supplies, the
 * state, the pending URLs and the index-item buffer are used from one thread. The current
 * MajesticState lives in a field that RequestManager and the request builders reach through
 * lambdas, so a state swap is visible to all of them. Each crawled URL becomes requests that are
 * enqueued on the state, and a daemon timer flushes buffered index-item requests every 10 seconds.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class MajesticManager {
    private final SpiderConfig config;
    /**
     * Package-visible so PollTask can post its flush onto the same executor.
     */
    final ExecutorService executor;
    private final ExecutorService requestExecutor;
    private final MajesticClient client;
    private final Set<String> pendingUrls;
    private final AnchorTextRequests anchorTextRequests;
    final IndexItemRequests indexItemRequests;
    MajesticState state;
    /**
     * Null until the first start or resume; each restart replaces it with a new timer.
     */
    private Timer timer;

    /**
     * The state is built first, with lambdas over this.state, so RequestManager.setState and the
     * tasks' suppliers see the latest state rather than the one present at construction.
     */
    public MajesticManager(SpiderConfig config, ExecutorService executor, ExecutorService requestExecutor, Supplier<StorageContext> storageSupplier) {
        // State
        this.state = new IdleState(new RequestManager(() -> this.state, newState -> this.state = newState, executor, requestExecutor, storageSupplier));

        // Misc
        this.client = new MajesticClient("YOUR_MAJESTIC_API_KEY");
        this.config = config;
        this.executor = executor;
        this.requestExecutor = requestExecutor;
        this.pendingUrls = new HashSet<>();

        // Tasks
        this.anchorTextRequests = new AnchorTextRequests(config, client, () -> state, pendingUrls, executor, storageSupplier);
        this.indexItemRequests = new IndexItemRequests(config, client, () -> state, pendingUrls, executor, storageSupplier);
    }

    public boolean isActive() {
        return state.isActive();
    }

    /**
     * Index-item requests are created before anchor-text ones, and each kind only if some enabled
     * column has that command. For example, with only a GetAnchorText column enabled, the
     * index-item builder is not called for the URL.
     */
    public void fetchData(UrlRecord urlRecord) {
        executor.execute(() -> {
            if (isTaskEnabled("GetIndexItemInfo")) {
                for (MajesticRequest request : indexItemRequests.createTasks(urlRecord)) {
                    state.enqueue(request);
                }
            }

            if (isTaskEnabled("GetAnchorText")) {
                for (MajesticRequest request : anchorTextRequests.createTasks(urlRecord)) {
                    state.enqueue(request);
                }
            }
        });
    }

    public void start() {
        executor.execute(() -> {
            state.start();
            startTimer();
        });
    }

    public void stop() {
        executor.execute(() -> {
            state.stop();
            stopTimer();
        });
    }

    public void resume() {
        executor.execute(() -> {
            state.resume();
            startTimer();
        });
    }

    public void setSession(SemrushApiRequestObserver session) {
        executor.execute(() -> state.setSession(session));
    }

    /**
     * Enqueues any buffered index-item request before finish, so URLs buffered since the last poll
     * are still sent.
     */
    public void flush() {
        executor.execute(() -> {
            indexItemRequests.flushBuffer().ifPresent(request -> state.enqueue(request));

            // Trigger finished state
            state.finish();
        });
    }

    /**
     * Unlike halt, reset leaves the timer running, and it clears the index-item buffer, which halt
     * keeps.
     */
    public void reset() {
        executor.execute(() -> {
            state.reset();
            indexItemRequests.clearBuffer();
            pendingUrls.clear();
        });
    }

    public void halt() {
        executor.execute(() -> {
            state.halt();
            pendingUrls.clear();
            stopTimer();
        });
    }

    /**
     * The network call runs on requestExecutor so the executor is not blocked. The result is then
     * handed back through executor, so consumers run on the same thread as the state.
     */
    public void checkSubscription(String authKey, Consumer<MajesticSubscriptionInfo> consumer) {
        requestExecutor.execute(() -> {
            MajesticSubscriptionInfo info = client.getSubscriptionInfo(authKey);

            executor.execute(() -> consumer.accept(info));
        });
    }

    private boolean isTaskEnabled(String command) {
        return config.getMajesticConfig().getEnabledColumns().stream().anyMatch(item -> item.getCommand().equals(command));
    }

    /**
     * Cancels any earlier timer first, so repeated start or resume calls leave one poller. The
     * daemon timer first fires after 10 seconds (10000 ms) and then every 10 seconds.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer(true);
        timer.schedule(new PollTask(this), TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(10));
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
