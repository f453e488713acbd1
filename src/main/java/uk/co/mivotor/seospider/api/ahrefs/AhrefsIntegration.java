/*
 * Connects crawl events to Ahrefs metric lookups. Each callback becomes a task on one
 * single-thread executor, where an AhrefsRequestScheduler queues per-URL requests that go out
 * through a shared AhrefsService client, so tasks run in submission order. The auth key is saved
 * only after a successful subscription check, and the rows left in that check set
 * creditsAvailable, which isPersistent reports. prepare refreshes credits and copies the enabled
 * flag into the config.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ahrefs.AhrefsConfigWindow;
import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.seoelements.LinkMetricsElement;

import uk.co.mivotor.seospider.api.ApiDisplay;
import uk.co.mivotor.seospider.api.BaseApiConnection;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class AhrefsIntegration extends BaseApiConnection {

    private static final Logger logger = LogManager.getLogger(AhrefsIntegration.class);

    private final AhrefsService ahrefsService;
    private final ExecutorService executor;
    private final AhrefsRequestScheduler service;
    /**
     * Starts false, so isPersistent is false until a subscription response reports rows left above
     * zero; it is written from subscription callbacks and read from other threads.
     */
    private AtomicBoolean creditsAvailable = new AtomicBoolean(false);

    public AhrefsIntegration(SpiderConfig config, Supplier<StorageContext> storageContextSupplier, Supplier<MetricsStore> metricsStoreSupplier, ApiServiceLifecycle lifecycle) {
        super("Ahrefs", "ahrefs.png", config, metricsStoreSupplier, lifecycle);
        ahrefsService = new AhrefsService();
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("AhrefsService"));
        service = new AhrefsRequestScheduler(config, ahrefsService, executor, storageContextSupplier);
    }

    /**
     * The token is set before the check so the check uses the new key, and it stays set even if
     * the check fails; only an OK response saves the key, marks connected and recomputes credits,
     * while the consumer gets the response either way.
     */
    public void updateAuthKey(String authKey, Consumer<AhrefsSubscriptionInfo> consumer) {
        ahrefsService.setToken(authKey);
        ahrefsService.requestSubscriptionInfo(r -> {
            if (r.isOK()) {
                connected.set(true);
                settings.put("ahrefs.authkey", authKey);
                creditsAvailable.set(r.getInfo().getRowsLeft() > 0);
                lifecycle.start();
            }
            consumer.accept(r);
        });
    }

    public String getAuthKey() {
        return settings.get("ahrefs.authkey", "");
    }

    public void addObserver(uk.co.mivotor.seospider.api.ResultSink observer) { service.setResultSink(observer); }

    public AhrefsRequestStats getRequestStats() {
        return service.getStats();
    }

    @Override
    public boolean hasPendingRequests() {
        // Queues a hasPending check behind any tasks already submitted and blocks until it runs;
        // if the wait is interrupted or the task throws, the error is logged and true is returned.
        boolean result = true;
        try {
            result = executor.submit(service::hasPending).get();
        } catch (InterruptedException | ExecutionException e) {
            logger.error("Failed to get busy state of AhrefsService", e);
        }
        return result;
    }

    @Override
    public boolean isPersistent() {
        return creditsAvailable.get();
    }

    @Override
    public void reset() {
        executor.execute(service::cancelPending);
    }

    @Override
    public void pause() {

    }

    @Override
    public void finish() {

    }

    @Override
    public void onPageAdded(UrlRecord urlRecord) {
        executor.execute(() -> {
            // isEnabled is read when the task runs on the executor, not when the page arrives.
            if (isEnabled() && LinkMetricsElement.isLinkMetricsCandidate(urlRecord)) {
                service.requestForUrl(urlRecord);
            }
        });
    }

    @Override
    public void onPageRemoved(UrlRecord urlRecord) {

    }

    @Override
    public void prepare() {
        refreshCredits();
    }

    @Override
    public void processUrls(List<String> urls) {
        executor.execute(() -> {
            service.loadMetricsItems();
            service.reset();
        });
    }

    @Override
    public void clearResults() {
        executor.execute(service::pause);
    }

    @Override
    public void reprocessUrls(List<String> urls) {
        // Unlike processUrls, the metrics items are reloaded and then resume is called rather than
        // reset; the urls list is unused in both.
        executor.execute(() -> {
            service.loadMetricsItems();
            service.resume();
        });
    }

    @Override
    public ApiDisplay getSettingsPanel() {
        return (w, c, r, d, co) -> AhrefsConfigWindow.show(w, c, d.getAhrefsApi(), co);
    }

    private void refreshCredits() {
        // The config flag is overwritten on every call; when the integration is disabled no
        // request is made and creditsAvailable keeps its last value.
        config.getAhrefsConfig().setEnabled(isEnabled());
        if (isEnabled()) {
            fetchCredits();
        }
    }

    // Blocks until the subscription info callback has run.
    private void fetchCredits() {
        // With zero permits, acquireUninterruptibly waits until the callback releases; the release
        // runs on success and failure alike, and interrupts do not end the wait.
        Semaphore semaphore = new Semaphore(0);
        ahrefsService.requestSubscriptionInfo(info -> {
            if (info.isOK()) {
                creditsAvailable.set(info.getInfo().getRowsLeft() > 0);
            } else {
                logger.warn("getSubscriptionInfo() failed when checking credits");
                creditsAvailable.set(false);
            }
            semaphore.release();
        });
        semaphore.acquireUninterruptibly();
    }
}
