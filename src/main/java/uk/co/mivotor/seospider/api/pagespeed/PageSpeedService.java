/*
 * Connects the PageSpeed feature to the crawler's API service lifecycle. Lifecycle calls such as
 * start, stop, clear, queueUrl and resume are wrapped in tasks on a single-thread executor, so
 * PageSpeedController's methods run one at a time in submission order. The controller is given
 * that executor, the shared request queue and a stats object that reads the progress listener
 * lazily. Key validation sends a real desktop request for a fixed example page; when the response
 * is OK it saves the key, marks the service connected and notifies listeners.
 */
package uk.co.mivotor.seospider.api.pagespeed;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.ApiRequestStatus;
import uk.co.mivotor.seospider.api.ResultSink;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.pagespeed.state.PageSpeedController;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Entry point to PageSpeed insights functionality
 *
 */
public class PageSpeedService extends uk.co.mivotor.seospider.api.AbstractApiService {
    /** Name of the service. */
    public static final String SERVICE_NAME = UiStrings.getMenuConfigurationApiAccessPageSpeed();

    /** Handles requests to the PageSpeed API. */
    private final PageSpeedController actions;
    /**
     * Shared by key validation and the controller, so a key set during validation is also used by
     * the controller's requests.
     */
    private final PageSpeedRequestQueue requestQueue = new PageSpeedRequestQueue();

    /** Thread on which actions are executed. */
    private final Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("PageSpeedService"));

    /**
     * Read through the supplier lambdas given to the controller and stats, so a listener set later
     * through setProgressListener still takes effect.
     */
    private ResultSink progressListener;

    public PageSpeedService(SpiderConfig config, Supplier<StorageContext> storageSupplier, Supplier<MetricsStore> metricsStoreSupplier, seo.spider.google.api.ApiServiceLifecycle configApis) {
        super(SERVICE_NAME, "PSILogo.png", config, metricsStoreSupplier, configApis);
        actions = new PageSpeedController(() -> progressListener, config, storageSupplier, requestQueue, new PageSpeedRequestStats(() -> progressListener), executor);
    }

    public String getApiKey() {
        // An empty string is returned when no key has been stored.
        return settings.get("PSI.secretkey", "");
    }

    public void validateApiKey(String key, Consumer<Boolean> callback) {
        // The key is applied to the queue before it is confirmed; after a failed check it stays
        // set there but is not saved to settings.
        requestQueue.setApiKey(key);
        requestQueue.requestAsync(
                "http://www.example.com/",
                PageSpeedStrategy.DESKTOP,
                (response) -> handleKeyValidation(key, callback, response));
    }

    private void handleKeyValidation(String key, Consumer<Boolean> callback, PageSpeedResponse response) {
        // Runs on a request-queue worker thread, not on the service executor, and never runs if
        // the queue's generation changed while the check was in flight.
        if (response.isOK()) {
            settings.put("PSI.secretkey", key);
            connected.set(true);
            listeners.notifyChanged();

            callback.accept(true);
        } else {
            callback.accept(false);
        }
    }

    @Override
    public boolean isBusy() {
        return actions.isBusy();
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public uk.co.mivotor.seospider.api.ApiDisplay getConfigDialogFactory() {
        return (window, config, resultsManager, service, coordinator) ->
                seo.spider.configwindows.google.pagespeed.PageSpeedConfigDialog.show(
                        window, config, service.getPageSpeedApi(), coordinator);
    }

    @Override
    public void clear() {
        executor.execute(actions::clear);
    }

    @Override
    public void onQueueEmpty() {
        executor.execute(actions::onQueueEmpty);
    }

    @Override
    public void stop() {
        executor.execute(actions::markStopRequested);
    }

    @Override
    public void queueUrl(UrlRecord url) {
        // Whether the service is enabled and the page is eligible is checked when the task runs,
        // not when queueUrl is called.
        executor.execute(() -> {
            if (isEnabled() && PageSpeedElement.isEligiblePage(url)) {
                actions.enqueue(url);
            }
        });
    }

    @Override
    public void updateRequestStatus(UrlRecord url) {
        // The status is read on the caller's thread, so it reflects the store at call time rather
        // than when the task runs.
        final ApiRequestStatus requestStatus = getRequestStatus(url);
        executor.execute(() -> {
            if (isEnabled() && PageSpeedElement.isEligiblePage(url)) {
                // Submitted again as a separate task, so onRequestComplete runs only after the
                // tasks already queued at that moment.
                executor.execute(() -> actions.onRequestComplete(url, requestStatus));
            }
        });
    }

    @Override
    public void updateUi() {
        refreshUi();
    }

    @Override
    public void start(List<String> configKeys) {
        executor.execute(actions::startRequesting);
    }

    @Override
    public void clearResults() {
        // Submits a pause of the controller's requesting.
        executor.execute(actions::pause);
    }

    @Override
    public void resume(List<String> configKeys) {
        executor.execute(actions::resume);
    }

    public void setProgressListener(ResultSink progressListener) {
        this.progressListener = progressListener;
    }

    /** @return The success status of the stored request for a given URL, if requested, UNKOWN otherwise. */
    private ApiRequestStatus getRequestStatus(UrlRecord url) {
        // With no stored record the status is UNKOWN; a record whose isSuccessful is false gives
        // ERROR, otherwise SUCCESS.
        final AhrefsMetricsRecord metricsRecord = metricsStoreSupplier.get().getEntry(url.getEncodedUrl());
        ApiRequestStatus requestStatus = ApiRequestStatus.UNKOWN;
        if (metricsRecord != null) {
            requestStatus = metricsRecord.isSuccessful() ? ApiRequestStatus.SUCCESS : ApiRequestStatus.ERROR;
        }
        return requestStatus;
    }

    private void refreshUi() {
        // Copies the service's enabled state into the PageSpeed configuration.
        config.getPageSpeedConfig().setEnabled(isEnabled());
    }
}
