/*
 * Owns six metrics sources, builds each with shared storage suppliers and a listener tagged with
 * its name, and passes crawl events and lifecycle calls on to them. Most calls reach only sources
 * that are both enabled and persistent, and that filter is run again on every call. Sources
 * switched on during a crawl are queued by name through onNamedFlag and later backfilled with
 * every crawled URL their store lacks. mockMode must be set through enableMockMode before
 * construction, because the constructor reads it to choose the gaManager and gscManager
 * implementations.
 */
package uk.co.mivotor.seospider.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.google.api.ApiItemListener;
import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.google.api.ApiServiceManager;
import seo.spider.google.searchconsole.LocalTestSearchConsoleSource;
import seo.spider.google.searchconsole.SearchConsoleContext;
import seo.spider.google.searchconsole.SearchConsoleSource;
import seo.spider.google.searchconsole.TestSearchConsoleSource;
import seo.spider.googleanalytics.AbstractGaIntegration;
import seo.spider.googleanalytics.AnalyticsDataService;
import seo.spider.googleanalytics.GaIntegration;
import seo.spider.googleanalytics.LocalhostAnalyticsService;
import seo.spider.results.ResultsManager;
import seo.spider.spider.ProgressListener;
import seo.spider.spider.SettingListener;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsApi;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsIntegration;
import uk.co.mivotor.seospider.api.majestic.MajesticClient;
import uk.co.mivotor.seospider.api.majestic.MajesticService;
import uk.co.mivotor.seospider.api.moz.MozApiClient;
import uk.co.mivotor.seospider.api.moz.MozService;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedApi;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedService;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.utils.GuiTests;

/**
 * Manages API managers and related post-crawl activity.
 */
public class ApiManager implements SettingListener {
    private static final Logger logger = LogManager.getLogger(ApiManager.class);
    /**
     * The store suppliers read their stores through this object when called, not at construction,
     * so each source sees the stores of the current crawl results.
     */
    private final ResultsManager results;

    private final MajesticService majesticApi;
    private final AbstractGaIntegration gaManager;
    private final SearchConsoleContext gscManager;
    private final AhrefsIntegration ahrefsApi;
    private final MozService mozApi;
    private final PageSpeedService pageSpeedApi;

    /**
     * Built with Arrays.asList, so it has a fixed size. It is package-visible so that
     * ApiManagerListener can check which sources are enabled.
     */
    final List<ApiSource> managers;
    /**
     * Contains this manager itself, added in the constructor, so every source start or stop also
     * reaches onNamedFlag here. ApiManagerListener copies this list before notifying.
     */
    final List<SettingListener> listeners = new ArrayList<>();
    /**
     * Holds service names, not URLs, of sources waiting to be backfilled. Being a set, it drops
     * duplicate names. It is observable and exposed through getBackfillUrls.
     */
    private final ObservableSet<String> backfillUrls = FXCollections.observableSet();
    /**
     * Static, so it is shared by all instances and read when any manager is constructed.
     */
    private static boolean mockMode = false;
    private ApiServiceManager googleSession;

    public ApiManager(SpiderConfig config, ResultsManager results) {
        this.results = results;
        this.gaManager = createGaManager(config,
                this::getStore,
                () -> results.getCrawlResults().getGaStore(),
                new ApiManagerListener(this, "Google Analytics")
        );

        this.gscManager = createSearchConsoleManager(config,
                this::getStore,
                () -> results.getCrawlResults().getGscStore(),
                new ApiManagerListener(this, "Google Search Console")
        );

        this.majesticApi = new MajesticService(
                config,
                this::getStore,
                () -> results.getCrawlResults().getMajesticStore(),
                new ApiManagerListener(this, "Majestic"));

        this.ahrefsApi = new AhrefsIntegration(
                config,
                this::getStore,
                () -> results.getCrawlResults().getAhrefsStore(),
                new ApiManagerListener(this, "Ahrefs"));

        this.mozApi = new MozService(
                config,
                this::getStore,
                () -> results.getCrawlResults().getMozStore(),
                new ApiManagerListener(this, "Mozscape"));

        this.pageSpeedApi = new PageSpeedService(
                config,
                this::getStore,
                () -> results.getCrawlResults().getPageSpeedStore(),
                new ApiManagerListener(this, PageSpeedService.SERVICE_NAME));

        // This order decides which source the loops below reach first. getManagerByName returns
        // the first source whose name matches.
        this.managers = Arrays.asList(this.gaManager, this.gscManager, this.pageSpeedApi, this.majesticApi, this.ahrefsApi, this.mozApi);
        googleSession = new ApiServiceManager(this);
        // Registering this manager makes each source's start or stop call onNamedFlag, which
        // starts the Google service and updates the backfill queue.
        listeners.add(this);
    }

    /**
     * Only a true value redirects the four service endpoints to local test URLs. Passing false
     * clears the flag but leaves any endpoints set by an earlier true call.
     */
    public static void enableMockMode(boolean mock) {
        mockMode = mock;

        if (mock) {
            PageSpeedApi.setEndpointUrl("http://localhost:1234/crawl_loading_test_data/pagespeed/response.php");
            MajesticClient.setBaseUrl("http://localhost:1234/crawl_loading_test_data/majestic/response.php");
            AhrefsApi.setBaseUrl("http://localhost:1234/crawl_loading_test_data/ahrefs/response.php");
            MozApiClient.setEndpoint("http://localhost:1234/crawl_loading_test_data/mozscape/response.php");
        }
    }

    public List<ApiSource> getManagers() {
        return managers;
    }

    public AbstractGaIntegration getGaManager() {
        return gaManager;
    }

    public SearchConsoleContext getGscManager() {
        return gscManager;
    }

    public MajesticService getMajesticApi() {
        return majesticApi;
    }

    public AhrefsIntegration getAhrefsApi() {
        return ahrefsApi;
    }

    public MozService getMozApi() {
        return mozApi;
    }

    public PageSpeedService getPageSpeedApi() {
        return pageSpeedApi;
    }

    /**
     * Updates all active, persistent API managers when page is added.
     * @param record Record for processing.
     */
    public void onPageAdded(UrlRecord record) {
        // Whether a source receives this page depends on its enabled and persistent state at the
        // moment of the call.
        for (ApiSource manager : getPersistentManagers()) {
            manager.onPageAdded(record);
        }
    }

    /**
     * Updates all active, persistent API managers when page is removed.
     * @param record Record for processing.
     */
    public void onPageRemoved(UrlRecord record) {
        for (ApiSource manager : getPersistentManagers()) {
            manager.onPageRemoved(record);
        }
    }

    /**
     * Prepares all sources and marks the non-persistent active ones as finished.
     */
    public void prepareAll() {
        // prepare reaches every source, enabled or not. After that, enabled non-persistent sources
        // are reported to the Google session as finished.
        managers.forEach(ApiSource::prepare);
        resetInactiveSources();
    }

    public void processUrls(List<String> urlRecords) {
        // Progress is reset before any source starts, so the session counts only this batch.
        googleSession.resetProgress();

        for (ApiSource source : getPersistentManagers()) {
            source.processUrls(urlRecords);
        }
    }

    public void reprocessUrls(List<String> urlRecords) {
        // Unlike processUrls, every source is prepared again and only queued sources get the
        // batch. Queued sources are filtered here by isPersistent only. backfillPending then runs
        // onPageAdded for crawled records missing from each queued source's store and empties the
        // queue. A queued name that matches no source throws NullPointerException.
        managers.forEach(ApiSource::prepare);

        backfillUrls.stream()
                .map(this::getManagerByName)
                .filter(ApiSource::isPersistent)
                .forEach(m -> m.processUrls(urlRecords));

        backfillPending();
    }

    public void clearAllData() {
        // The backfill queue is emptied along with the stored results of every enabled persistent
        // source.
        backfillUrls.clear();
        for (ApiSource source : getPersistentManagers()) {
            source.clearResults();
        }
    }

    public void processNewUrls(List<String> urlRecords) {
        for (ApiSource source : getPersistentManagers()) {
            // Each enabled persistent source receives reprocessUrls with the batch. Queued sources
            // are then backfilled and the queue is emptied.
            source.reprocessUrls(urlRecords);
        }

        backfillPending();
    }

    public void resetAll() {
        // Unlike most calls here, reset reaches every source, enabled or not.
        googleSession.resetProgress();

        for (ApiSource source : managers) {
            source.reset();
        }
    }

    public boolean isRunning() {
        // The running state comes only from the Google session's status summary, not from the
        // sources.
        return googleSession.getStatusSummary().isBusy();
    }

    public void pauseAll() {
        for (ApiSource source : getPersistentManagers()) {
            source.pause();
        }
    }

    public void finishAll() {
        // The queue is cleared first, so sources switched on during the crawl are not backfilled
        // by later calls.
        backfillUrls.clear();

        for (ApiSource source : getPersistentManagers()) {
            source.finish();
        }
    }

    public void startAll() {
        // initialize reaches every enabled source, whether persistent or not.
        for (ApiSource source : getActiveManagers()) {
            source.initialize();
        }
    }

    public void addListener(SettingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SettingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers a listener of the APIs' result rows (the crawl's new-URL submitter and the
     * results): it is an item listener of the Google session under other names.
     */
    public void addListener(seo.spider.google.listener.GoogleDataListener listener) {
        googleSession.addItemListener(listener);
    }

    public void registerCrawlListener(ProgressListener progressListener) {
        googleSession.addProgressListener(progressListener);
    }

    public void registerAuthListener(ApiItemListener listener) {
        googleSession.addItemListener(listener);
    }

    @Override
    public void onFlag(boolean set) {
        // nothing to do here
    }

    @Override
    public void onNamedFlag(String option, boolean set) {
        // startService is called whether the flag was set or cleared, and before the queue
        // changes.
        googleSession.startService(option);

        if (set) {
            // queue this source for backfilling
            ApiSource manager = getManagerByName(option);
            if (manager.isEnabled() && manager.isPersistent()) {
                backfillUrls.add(option);
            }
        } else {
            // remove this source from the backfill queue
            backfillUrls.remove(option);
        }
    }

    public ObservableSet<String> getBackfillUrls() {
        return backfillUrls;
    }

    /**
     * Returns the sources that are marked enabled.
     * @return The enabled sources.
     */
    public List<ApiSource> getActiveManagers() {
        // Returns a new list on each call, in the order of managers.
        return managers.stream()
                .filter(ApiSource::isEnabled)
                .collect(Collectors.toList());
    }

    public boolean hasActiveSources() {
        return !getActiveManagers().isEmpty();
    }

    private void resetInactiveSources() {
        // Each enabled source that is not persistent is reported to the Google session as
        // finished, under its service name.
        getActiveManagers().stream()
                .filter(m -> !m.isPersistent())
                .forEach(inactive -> googleSession.notifyNamedUpdate(inactive.getServiceName()));
    }

    private List<ApiSource> getPersistentManagers() {
        return managers.stream()
                .filter(ApiSource::isEnabled)
                .filter(ApiSource::isPersistent)
                .collect(Collectors.toList());
    }

    private ApiSource getManagerByName(String name) {
        // Uses a linear search in which the first match wins. No match throws NullPointerException
        // rather than NoSuchElementException.
        return managers.stream()
                .filter(m -> m.getServiceName().equals(name))
                .findFirst()
                .orElseThrow(NullPointerException::new);
    }

    /**
     * Backfills data for every queued source, then empties the queue.
     */
    private void backfillPending() {
        // backfillSource does not modify the set while it is iterated. If a call throws, for
        // example for an unknown name, the queue is not cleared.
        for (String name : backfillUrls) {
            backfillSource(name);
        }

        backfillUrls.clear();
    }

    private void backfillSource(String apiType) {
        logger.info("Backfilling data for " + apiType);

        ApiSource manager = getManagerByName(apiType);
        MetricsStore store = null;

        // A null supplier and a supplier that returns null both skip the backfill.
        if (manager.getStorage() != null) {
            store = manager.getStorage().get();
        }

        if (store != null) {
            // Every crawled record whose URL has no entry in the store goes through onPageAdded.
            // For example, with 100 crawled URLs and 60 already stored, there are 40 calls.
            for (UrlRecord urlRecord : results.getCrawlResults().getUrlRecords().values()) {
                if (manager.getStorage().get().getEntry(urlRecord.getEncodedUrl()) == null) {
                    manager.onPageAdded(urlRecord);
                }
            }
        }
    }

    private StorageContext getStore() {
        // Resolved on every call, so sources that hold this::getStore always get the current
        // storage context.
        return results.getStorageInstance().getStorageContext();
    }

    private static SearchConsoleContext createSearchConsoleManager(
            SpiderConfig config,
            Supplier<StorageContext> ctx,
            Supplier<MetricsStore> store,
            ApiServiceLifecycle listener) {
        SearchConsoleContext manager;

        // Mock mode takes priority over GUI-test detection, and sample data is loaded before the
        // mock source is built. The mock and test sources receive neither the config nor the
        // suppliers.
        if (mockMode) {
            logger.info("Using Mock GSC Manager");
            TestSearchConsoleSource.loadSampleData();
            manager = new TestSearchConsoleSource(listener);
        } else {
            if (!GuiTests.areRunning()) {
                manager = new SearchConsoleSource(config, listener, ctx, store);
            } else {
                logger.info("Using Test GSC Manager");
                manager = new LocalTestSearchConsoleSource(listener);
            }
        }

        return manager;
    }

    private static AbstractGaIntegration createGaManager(
            SpiderConfig config,
            Supplier<StorageContext> ctx,
            Supplier<MetricsStore> store,
            ApiServiceLifecycle listener) {
        AbstractGaIntegration manager;

        // The choice works the same way as for Search Console: mock mode first, then GUI tests,
        // and otherwise the real integration with config and both suppliers.
        if (mockMode) {
            logger.info("Using Mock GA Manager");
            AnalyticsDataService.persistAccountConfig();
            manager = new AnalyticsDataService(config, listener);
        } else {
            if (!GuiTests.areRunning()) {
                manager = new GaIntegration(config, listener, ctx, store);
            } else {
                logger.info("Using Test GA Manager");
                manager = new LocalhostAnalyticsService(config, listener);
            }
        }

        return manager;
    }
}
