/*
 * Connects the Majestic manager to the crawler's API service lifecycle. Crawl start, stop, resume,
 * finish, reset and halt are forwarded to the manager, and each crawled URL that qualifies for
 * link metrics is handed over for lookup. The service builds two single-thread executors, one for
 * state handling and one for network requests. connect validates a key asynchronously and, on
 * success, stores it, enables the service and records whether credits remain. refresh rechecks
 * credits and blocks until the answer arrives.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.majestic.MajesticWindow;
import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.seoelements.LinkMetricsElement;

import uk.co.mivotor.seospider.api.ApiService;
import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;
import uk.co.mivotor.seospider.api.ApiDisplay;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;

public class MajesticService extends ApiService {
    private static final Logger logger = LogManager.getLogger(MajesticService.class);

    private final MajesticManager manager;
    /**
     * Written from the manager's executor thread inside subscription callbacks; volatile makes the
     * latest value visible to hasCredits callers on other threads.
     */
    private volatile boolean creditsAvailable = false;

    public MajesticService(SpiderConfig config, Supplier<StorageContext> storageSupplier, Supplier<MetricsStore> metricsSupplier, ApiServiceLifecycle googleContext) {
        super("Majestic", "majestic", config, metricsSupplier, googleContext);

        // Network calls get their own thread, so a slow response does not hold up state changes
        // queued on the service executor.
        ExecutorService requestWorker = Executors.newSingleThreadExecutor(new NamedThreadFactory("MajesticServiceRequest"));
        ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MajesticService"));
        this.manager = new MajesticManager(spiderConfig, executor, requestWorker, storageSupplier);
    }

    /**
     * Validate the provided {@code authKey}.
     * This is an asynchronous operation.
     * If the {@code authKey} is consider valid then the service will be enabled.
     * The provided consumer will always be called. It can be used to inspect {@link MajesticSubscriptionInfo#isOK()} to check
     * if the key is valid.
     *
     * @param authKey the authentication key
     * @param consumer a callback to be called with the subscription info
     */
    public void connect(String authKey, Consumer<MajesticSubscriptionInfo> consumer) {
        manager.checkSubscription(authKey, info -> {
            // Only a key that the subscription check accepts is saved and enables the service. A
            // rejected key leaves the preferences and the enabled flag unchanged, but the consumer
            // is still called.
            if (info.isOK()) {
                logger.info("Successfully connected to Majestic");

                // Save the key
                preferences.put("majestic.authkey", authKey);

                // Enable Majestic tasks
                enabled.set(true);

                // Set whether credits are available
                creditsAvailable = info.getTotalCredits() > 0;

                // Listeners are notified only on success, and only after the key, flag and credits
                // are updated, so they read the new values.
                changeNotifier.notifyChanged();
            } else {
                logger.warn("Majestic failed to connect " + info);
            }

            // Return the info to the calling client
            consumer.accept(info);
        });
    }

    /**
     * Returns an empty string when no key has been saved by a successful connect.
     */
    public String getAuthKey() {
        return preferences.get("majestic.authkey", "");
    }

    @Override
    public String getIconName(SpiderTheme theme) {
        String iconName = super.getIconName(theme);

        // For a theme with light text the icon is taken from the light folder, and .png is always
        // appended. For example, a base name of x becomes light/x.png, or x.png otherwise.
        if (theme.useLightText()) {
            iconName = "light/" + iconName;  // White version of icon
        }

        return iconName + ".png";
    }

    @Override
    public void refresh() {
        refreshCredits();
    }

    @Override
    public void onCrawlStarted(List<String> urls) {
        manager.start();
    }

    @Override
    public void onCrawlStopped() {
        manager.stop();
    }

    @Override
    public void onCrawlResumed(List<String> urls) {
        manager.resume();
    }

    @Override
    public boolean isActive() {
        return manager.isActive();
    }

    @Override
    public boolean hasCredits() {
        return creditsAvailable;
    }

    @Override
    public void reset() {
        manager.reset();
    }

    public void setSession(final SemrushApiRequestObserver session) {
        manager.setSession(session);
    }

    @Override
    public void onUrlCrawled(UrlRecord urlRecord) {
        // URLs are skipped unless the service is enabled and LinkMetricsElement accepts them, so
        // nothing is queued while the service is disabled.
        if (isEnabled() && LinkMetricsElement.isLinkMetricsCandidate(urlRecord)) {
            manager.fetchData(urlRecord);
        }
    }

    @Override
    public void onUrlUpdated(UrlRecord urlRecord) {

    }

    @Override
    public void halt() {
        manager.halt();
    }

    @Override
    public void onCrawlFinished() {
        // At the end of a crawl, buffered index-item requests are flushed and the state is moved
        // to finish.
        manager.flush();
    }

    @Override
    public ApiDisplay getConfigWindowOpener() {
        return (window, config, ignored, context, uiStateCoordinator) -> MajesticWindow.show(window, config, context.getMajesticApi(), uiStateCoordinator);
    }

    private void refreshCredits() {
        // Mirrors the enabled flag into the Majestic config on every refresh before deciding
        // whether to query credits. When the service is disabled, creditsAvailable keeps its last
        // value.
        spiderConfig.getMajesticConfig().setEnabled(isEnabled());

        if (isEnabled()) {
            fetchCredits();
        }
    }

    private void fetchCredits() {
        // Starts with zero permits, so acquire blocks the calling thread until the callback on the
        // manager executor releases one.
        final Semaphore lock = new Semaphore(0);

        manager.checkSubscription(getAuthKey(), info -> {
            if (info.isOK()) {
                creditsAvailable = info.getTotalCredits() > 0;
            } else {
                logger.warn("Majestic failed to get subscription info when updating credits " + info);
                // A failed check clears the credits flag instead of keeping the old value.
                creditsAvailable = false;
            }

            lock.release();
        });

        try {
            lock.acquire();
        } catch (InterruptedException e) {
            logger.warn("Exception updating credits: " + e, e);
            Thread.currentThread().interrupt();
        }
    }
}
