/*
 * Front end for Moz metric fetching. It queues URLs and turns each public call into an event on
 * the current state, starting from the inactive state wrapped for logging. The request context is
 * built from this controller, so the states work against its pending queue and stats. Until start
 * is called, added URLs only build up in the queue, because the inactive state ignores URL
 * additions.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.api.MajesticApiRequestObserver;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class MozApiController {
    /**
     * First-in first-out: addUrl appends at the tail.
     */
    final Deque<UrlRecord> pendingUrls = new LinkedList<>();
    final Supplier<MajesticApiRequestObserver> apiSupplier;
    final SpiderConfig config;
    final MozscapeClient helper;
    final RequestStats stats;
    final Supplier<MozAccessLevel> accessLevelSupplier;
    final Executor executor;
    /**
     * Starts as an empty list rather than null.
     */
    List<UrlRecord> currentBatch = Collections.emptyList();
    MozApiState state;
    Timer timer = new Timer();

    public MozApiController(Supplier<MajesticApiRequestObserver> apiSupplier, SpiderConfig config,
            Supplier<StorageContext> storageSupplier, MozscapeClient helper, RequestStats stats,
            Supplier<MozAccessLevel> accessLevelSupplier, Executor executor) {
        this.apiSupplier = apiSupplier;
        this.config = config;
        this.helper = helper;
        this.stats = stats;
        this.accessLevelSupplier = accessLevelSupplier;
        this.executor = executor;
        state = new LoggingState(new InactiveState(new DefaultMozRequestState(this, storageSupplier)));
    }

    public void addUrl(UrlRecord urlRecord) {
        stats.onUrlQueued();
        // Enqueued before the event is raised, so a state reacting to the addition finds the URL
        // already pending.
        pendingUrls.add(urlRecord);
        state.onUrlAdded();
    }

    public void start() {
        state.onStartRequestingData();
    }

    public void pause() {
        state.onPause();
    }

    public void resume() {
        state.onResume();
    }

    public void crawlQueueEmpty() {
        state.onCrawlQueueEmpty();
    }

    public void clear() {
        stats.reset();
        // Pending URLs are dropped before the state hears of the clear, and counters restart from
        // zero first.
        pendingUrls.clear();
        state.onClear();
    }

    /**
     * Reports busy in every state except inactive.
     */
    public boolean isBusy() {
        return state.isBusy();
    }
}
