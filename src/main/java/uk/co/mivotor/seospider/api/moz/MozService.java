/*
 * Connects the crawler to Moz link metrics. Crawl events such as page added, pause, finish and
 * reset are each queued on one single-thread executor, so the requested-URL set is only changed on
 * that thread. Pages that qualify are checked against the request URLs already sent for the
 * selected levels, then handed to the request controller, which batches them and sends them
 * through the Mozscape client. Credentials and the access level are kept in persistent settings,
 * and the controller reads the access level through a supplier.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.mozscape.MozscapeConfigWindow;
import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.seoelements.LinkMetricsElement;

import uk.co.mivotor.seospider.api.ApiDisplay;
import uk.co.mivotor.seospider.api.BaseApiConnection;
import uk.co.mivotor.seospider.api.MajesticApiRequestObserver;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class MozService extends BaseApiConnection {
    private static final Logger logger = LogManager.getLogger(MozService.class);
    private final MozscapeClient mozscapeClient = new MozscapeClient();
    /**
     * Request URLs already queued, across the selected request levels; emptied on reset and on
     * finish.
     */
    private final Set<String> requestedUrls = new HashSet<>();
    private final MozApiController requestManager;
    private final RequestStats requestStats;
    /**
     * Also passed to the controller, so the controller and this service's queued crawl events
     * share one thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MozscapeService"));
    private MajesticApiRequestObserver listener;

    public MozService(final SpiderConfig spiderConfig, final Supplier<StorageContext> storageContextSupplier,
                      final Supplier<MetricsStore> metricsStoreSupplier, final ApiServiceLifecycle lifecycle) {
        super("Mozscape", "MozLogo.png", spiderConfig, metricsStoreSupplier, lifecycle);
        // The listener is read through a supplier rather than captured, so a listener set later by
        // setListener is still seen by the stats and by the controller.
        requestStats = new RequestStats(() -> listener);
        requestManager = new MozApiController(() -> listener,
                config, storageContextSupplier, mozscapeClient, requestStats, this::getAccessLevel, executor);
    }

    public void connect(final String accessId, final String secretKey,
                        final Consumer<ConnectionStatus> connectionCallback) {
        mozscapeClient.setCredentials(accessId, secretKey);
        // Settings are saved and the service marked connected only after a successful test. The
        // caller's callback runs in both cases, on the client's request thread.
        mozscapeClient.testConnection(connectionStatus -> {
            if (connectionStatus.isOK()) {
                settings.put("moz.accessid", accessId);
                settings.put("moz.secretkey", secretKey);
                connected.set(true);
                lifecycle.start();
            }
            connectionCallback.accept(connectionStatus);
        });
    }

    public String getAccessId() {
        return settings.get("moz.accessid", "");
    }

    public String getSecretKey() {
        return settings.get("moz.secretkey", "");
    }

    /**
     * An unknown stored name makes valueOf throw. The setting is then overwritten with FREE so the
     * warning is logged only once, and FREE is returned.
     */
    public MozAccessLevel getAccessLevel() {
        MozAccessLevel accessLevel = MozAccessLevel.FREE;
        try {
            accessLevel =
                    MozAccessLevel.valueOf(settings.get("moz.accesslevelkey", MozAccessLevel.FREE.toString()));
        } catch (IllegalArgumentException ignored) {
            logger.warn("Unknown MozAccessLevel found, resetting to free");
            setAccessLevel(MozAccessLevel.FREE);
        }

        return accessLevel;
    }

    public void setAccessLevel(final MozAccessLevel mozAccessLevel) {
        settings.put("moz.accesslevelkey", mozAccessLevel.toString());
    }

    public RequestStats getRequestStats() {
        return requestStats;
    }

    @Override
    public boolean hasPendingRequests() {
        return requestManager.isBusy();
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void reset() {
        executor.execute(() -> {
            requestManager.clear();
            requestedUrls.clear();
        });
    }

    @Override
    public void pause() {
        executor.execute(requestManager::crawlQueueEmpty);
    }

    @Override
    public void finish() {
        executor.execute(requestedUrls::clear);
    }

    @Override
    public void onPageAdded(final UrlRecord urlRecord) {
        executor.execute(() -> {
            // Checked when the task runs, so the enabled state at processing time decides whether
            // the page is queued.
            if (!isEnabled()) {
                return;
            }

            // A page is queued only when at least one of its request URLs for the selected levels
            // is not yet in the set.
            if (LinkMetricsElement.isLinkMetricsCandidate(urlRecord) && !isAlreadyRequested(urlRecord)) {
                markRequested(urlRecord);
                requestManager.addUrl(urlRecord);
            }
        });
    }

    @Override
    public void onPageRemoved(final UrlRecord urlRecord) {
    }

    @Override
    public void prepare() {
        applyMetricSelection();
    }

    @Override
    public void processUrls(final List<String> urls) {
        executor.execute(requestManager::start);
    }

    @Override
    public void clearResults() {
        executor.execute(requestManager::pause);
    }

    @Override
    public void reprocessUrls(final List<String> urls) {
        executor.execute(requestManager::resume);
    }

    @Override
    public ApiDisplay getSettingsPanel() {
        return (parent, spiderConfig, apiService, messageDisplay, coordinator) ->
                MozscapeConfigWindow.show(parent, spiderConfig, messageDisplay.getMozApi(), coordinator);
    }

    public void setListener(final MajesticApiRequestObserver listener) {
        this.listener = listener;
    }

    private boolean isAlreadyRequested(final UrlRecord urlRecord) {
        // Builds one request URL per selected level. An empty selection gives an empty list, and
        // containsAll on it is true, so no page is queued.
        final List<String> requestUrls = getRequestLevels()
                .stream()
                .map(requestLevel -> requestLevel.getCanonicalUrl(urlRecord))
                .collect(Collectors.toList());
        final boolean alreadyRequested = requestedUrls.containsAll(requestUrls);
        logger.debug(() -> "spiderURL " + urlRecord.getEncodedUrl() + " alreadyRequested=" + alreadyRequested);
        return alreadyRequested;
    }

    /**
     * The exact-level URL is never recorded, so it never makes a page count as already requested;
     * only the other selected levels' URLs are added. getRequestLevels builds a new set each call,
     * so removing EXACT here leaves the config untouched.
     */
    private void markRequested(final UrlRecord urlRecord) {
        final Set<MozRequestLevel> levels = getRequestLevels();
        levels.remove(MozRequestLevel.EXACT);

        levels.forEach(requestLevel -> requestedUrls.add(requestLevel.getCanonicalUrl(urlRecord)));
    }

    /**
     * Several metrics can share a level; collecting into a set keeps each level once.
     */
    private Set<MozRequestLevel> getRequestLevels() {
        return config.getMozscapeConfig()
                .getMetrics()
                .stream()
                .map(MozscapeMetricsItem::getRequestLevel)
                .collect(Collectors.toSet());
    }

    private void applyMetricSelection() {
        // Copies this service's enabled flag into the Mozscape config when a crawl is prepared.
        config.getMozscapeConfig().setEnabled(isEnabled());
    }
}
