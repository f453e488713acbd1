/*
 * Plays back fixed Analytics results for a crawl loading test and delegates every account, segment
 * and credential call to a MockAnalyticsService. persistAccountConfig must run first, filling the
 * static pageData with one UrlMetrics for the test data URL. processUrls then hands that same list
 * to the listener registered through setProgressReporter, whatever URLs it receives. The loading and
 * loaded flags track one processUrls call and feed hasPendingRequests and isConnectionBusy.
 */
package seo.spider.googleanalytics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.Segments;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.google.api.ApiServiceLifecycle;
import seo.spider.googleanalytics.metricitems.GAMetricItem;
import seo.spider.googleanalytics.metricitems.GaMetricItemFactory;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.storage.IdentityStringNormalizer;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Provides Analytics data for the crawl loading test.
 */
public class AnalyticsDataService extends AbstractGaIntegration {
    /**
     * Static, so a single build by persistAccountConfig is shared by every instance; until that
     * method runs, this stays an empty list and processUrls delivers no results.
     */
    private static List<UrlMetrics> pageData = Collections.emptyList();
    private final MockAnalyticsService mockService;
    /**
     * Set true at the start of processUrls and back to false at the end of the same call.
     */
    private boolean loading = false;
    /**
     * Set once processUrls has delivered results and cleared only by reset; isConnectionBusy reads
     * it.
     */
    private boolean loaded = false;
    private GAApiRequestObserver listener;

    public AnalyticsDataService(SpiderConfig spiderConfig, ApiServiceLifecycle authenticator) {
        super(spiderConfig);
        mockService = new MockAnalyticsService(authenticator);
    }

    /**
     * Builds the mock page data returned for the test data URL.
     */
    public static void persistAccountConfig() {
        // One record holds all ten metrics and is then attached to the single test URL, so every
        // value a test reads comes from these constants.
        final AhrefsMetricsRecord metrics = new AhrefsMetricsRecord(new IdentityStringNormalizer());
        addMetric(metrics, GAColumnHeaderType.SESSIONS, "6");
        addMetric(metrics, GAColumnHeaderType.PERCENT_NEW_SESSIONS, "100");
        addMetric(metrics, GAColumnHeaderType.NEW_USERS, "6");
        addMetric(metrics, GAColumnHeaderType.BOUNCE_RATE, "50");
        addMetric(metrics, GAColumnHeaderType.PAGE_VIEWS_PER_SESSION, "4");
        addMetric(metrics, GAColumnHeaderType.AVG_SESSION_DURATION, "86");
        addMetric(metrics, GAColumnHeaderType.GOAL_CONVERSION_RATE_ALL, "0");
        addMetric(metrics, GAColumnHeaderType.GOAL_COMPLETIONS_ALL, "0");
        addMetric(metrics, GAColumnHeaderType.GOAL_VALUE_ALL, "0");
        addMetric(metrics, GAColumnHeaderType.PAGE_VALUE, "0");
        // The list has exactly one entry because only the test data URL is passed in; each call
        // replaces the previous list.
        pageData = PageDataBuilder.buildPageData(Collections.singletonList(MockAnalyticsService.getTestDataUrl()), metrics);
    }

    private static void addMetric(AhrefsMetricsRecord metrics, GAColumnHeaderType type, String value) {
        // Each value is stored under its header's GA name, so the record is keyed the same way as
        // headers created elsewhere from the same type.
        final GAColumnHeader metric = GAColumnHeader.create(type);
        final GAMetricItem gaMetricItem = GaMetricItemFactory.create(metric);
        gaMetricItem.setValue(value);
        metrics.put(metric.getGaName(), gaMetricItem);
    }

    @Override
    public final boolean isEnabled() {
        return mockService.isEnabled();
    }

    @Override
    public final boolean hasPendingRequests() {
        return loading;
    }

    @Override
    public final void initialize() {
        // Delegates to the mock, which clears its active flag and stops its lifecycle; loaded and
        // loading are not touched here.
        mockService.initialize();
    }

    @Override
    public final void reset() {
        // Clears only loaded; pageData and the mock service's state are left as they are.
        this.loaded = false;
    }

    @Override
    public final void finish() {
    }

    @Override
    public final void processUrls(List<String> urls) {
        // The urls argument is ignored, and listener must already be set through setProgressReporter
        // because it is dereferenced here without a check.
        loading = true;
        // Progress is reported as complete (1f) at once because the results are already built; the
        // whole static list is then delivered in a single call.
        listener.reportProgress(new Progress(1f, ""));
        listener.onResults(pageData);
        this.loaded = true;
        loading = false;
    }

    @Override
    public final void clearResults() {
    }

    @Override
    public final void reprocessUrls(List<String> newUrls) {
    }

    @Override
    public final AccountSummaries getAccountSummaries() {
        return mockService.getAccountSummaries();
    }

    @Override
    public final Segments getSegments() {
        return mockService.getSegments();
    }

    @Override
    public final GAAccountConfig getAccountConfig() {
        return mockService.getAccountConfig();
    }

    @Override
    public final void authenticate(String account, Consumer<String> callback) {
        mockService.authenticate(account, callback);
    }

    @Override
    public final String getAccountName() {
        return mockService.getAccountName();
    }

    @Override
    public final void saveCredentials(String account, String credentialsJson) throws IOException {
        mockService.saveCredentials(account, credentialsJson);
    }

    @Override
    public final AccountUserFileManager getAccountFileManager() {
        return mockService.getAccountFileManager();
    }

    @Override
    public final void setProgressReporter(GAApiRequestObserver listener) {
        this.listener = listener;
    }

    @Override
    final boolean isConnectionBusy() {
        // Returns loaded, so this is true after any completed processUrls until reset is called.
        return loaded;
    }


}
