/*
 * Carries out the request cycle for a state machine held by MozApiController; states call back
 * here to switch state, send a batch, start the rate-limit timer and handle replies. A batch is
 * stored as the controller's current batch and sent as exact-level URLs through the Mozscape
 * client. The reply is moved onto the controller's executor, where the state current at that time
 * handles it. A good reply of matching size is split by request level into records for the
 * listener, a bad or short reply is reported as a failure, and a discarded reply returns its URLs
 * to the pending queue.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.columndata.MozscapeDefaults;

import uk.co.mivotor.seospider.api.MajesticApiRequestObserver;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

class DefaultMozRequestState implements MozApiContext {
    private static final Logger logger = LogManager.getLogger(DefaultMozRequestState.class);
    final MozApiController context;
    private final Supplier<StorageContext> storageSupplier;
    private boolean paused = false;

    DefaultMozRequestState(final MozApiController context, final Supplier<StorageContext> storageSupplier) {
        this.context = context;
        this.storageSupplier = storageSupplier;
    }

    @Override
    public void setState(final AbstractState nextState) {
        logger.debug(() -> "Changing state from " + context.state.getStateName() + " to " + nextState.getStateName());
        // Each new state is wrapped in LoggingState before it is stored, so the controller's state
        // always goes through that wrapper.
        context.state = new LoggingState(nextState);
    }

    @Override
    public void startRateLimitTimer() {
        logger.debug(() -> "startRateLimitTimer  timer will fire in " + getRateLimitDelay() + " milliseconds");
        // The delay is read from the current access level on every call, so changing the level
        // affects the next schedule.
        context.timer.schedule(new RateLimitTimerTask(this), getRateLimitDelay());
    }

    @Override
    public void cancelRateLimitTimer() {
        paused = true;
    }

    @Override
    public void resetBatch() {
        paused = false;
    }

    @Override
    public boolean isStopped() {
        return paused;
    }

    @Override
    public Queue<UrlRecord> getPendingUrls() {
        return context.pendingUrls;
    }

    @Override
    public void sendBatch(final List<UrlRecord> urls) {
        // An empty batch sends nothing and leaves the current batch and the stats unchanged.
        if (!urls.isEmpty()) {
            // Kept so reply rows can be paired with batch URLs by position.
            context.currentBatch = urls;
            context.stats.onUrlsRequested(urls.size());

            // Only the exact-match URL is requested.
            final List<String> urlStrings = urls
                    .stream()
                    .map(MozRequestLevel.EXACT::getCanonicalUrl)
                    .collect(Collectors.toList());

            sendRequest(urlStrings);
            logger.debug(() -> "request sent, queue size: " + context.pendingUrls.size());
        }
    }

    @Override
    public void deliverMetrics(final MozUrlMetricsList response) {
        // Rows are paired with batch URLs by index, so a count mismatch is a failure. For example,
        // 10 URLs sent and 9 rows returned gives "Requested 10 MOZ metrics but got back 9".
        if (response.isOK()) {
            if (response.size() == context.currentBatch.size()) {
                processResponse(response);
            } else {
                handleFailure("Requested " + context.currentBatch.size()
                        + " MOZ metrics but got back " + response.size());
            }
        } else {
            handleFailure(response.getErrorMessage());
        }
    }

    @Override
    public void discardResponse() {
        logger.debug(() -> "Skipped moz response");
        // Returns every URL of the batch to the pending queue and takes their count back out of
        // the requested stats, so a later batch can send them again.
        context.currentBatch.forEach(context.pendingUrls::push);
        context.stats.cancelRequested(context.currentBatch.size());
        context.currentBatch.clear();
    }

    private void processResponse(final MozUrlMetricsList response) {
        final List<UrlMetrics> urlMetricsList = new ArrayList<>();
        // Row i belongs to the i-th URL of the current batch; the size check in deliverMetrics
        // makes that pairing hold.
        for (int index = 0; index < response.getRows().size(); index++) {
            final MozUrlMetrics metrics = response.getRows().get(index);
            // Only the exact-match URL is requested.
            final String url = MozRequestLevel.EXACT.getCanonicalUrl(context.currentBatch.get(index));
            // A missing canonical URL is only logged, and the row is still stored.
            if (metrics.canonicalUrl.isEmpty()) {
                logger.debug(() -> "MOZ canonicalUrl field missing for " + url);
            }
            final AhrefsMetricsRecord record = new AhrefsMetricsRecord(getStorage());
            // Only fields named by the currently selected metrics are copied into the record.
            record.addFieldsNamed(metrics, getMetricNames());
            final List<UrlMetrics> urlUrlMetrics = buildResultsForUrl(url, record);
            urlMetricsList.addAll(urlUrlMetrics);
        }

        context.stats.onRequestSucceeded(response.size());
        getListener().onResults(urlMetricsList);
    }

    private void handleFailure(final String errorMessage) {
        logger.warn("Moz metricsRequestFailure " + errorMessage);
        context.stats.onRequestFailed();
        // Failure so notify listener with an empty list of urls to process.
        getListener().onResult(Collections.emptyList(), errorMessage);
    }

    private void sendRequest(final List<String> urls) {
        context.helper.fetchMetrics(urls,
                MozscapeDefaults.metricsBitmask(context.config.getMozscapeConfig()),
                (response) -> getCallbackExecutor().execute(() -> context.state.onResponseReceived(response)));
    }

    private Set<String> getMetricNames() {
        return context.config.getMozscapeConfig()
                .getMetrics()
                .stream()
                .map(MozscapeMetricsItem::getApiName)
                .collect(Collectors.toSet());
    }

    private List<UrlMetrics> buildResultsForUrl(final String url, final AhrefsMetricsRecord record) {
        // Every level gets an entry even when its record is empty, so one row always yields three
        // UrlMetrics, each keyed by that level's form of the exact URL.
        final Map<MozRequestLevel, AhrefsMetricsRecord> levelMap = splitByRequestLevel(record);

        final List<UrlMetrics> urlUrlMetrics = new ArrayList<>();

        for (final Map.Entry<MozRequestLevel, AhrefsMetricsRecord> entry : levelMap.entrySet()) {
            final String key = entry.getKey().getCanonicalUrl(url);
            final AhrefsMetricsRecord value = entry.getValue();
            final UrlMetrics urlMetrics = new UrlMetrics(key, value);
            urlUrlMetrics.add(urlMetrics);
        }

        return urlUrlMetrics;
    }

    private Map<MozRequestLevel, AhrefsMetricsRecord> splitByRequestLevel(final AhrefsMetricsRecord record) {
        final AhrefsMetricsRecord exactRecord = new AhrefsMetricsRecord(getStorage());
        final AhrefsMetricsRecord domainRecord = new AhrefsMetricsRecord(getStorage());
        final AhrefsMetricsRecord subdomainRecord = new AhrefsMetricsRecord(getStorage());

        // Each field goes into the record for the level its metric belongs to, found by the
        // metric's API name.
        for (final Map.Entry<String, Object> entry : record.entries()) {
            final MozRequestLevel level = levelForApiName(entry.getKey());

            switch (level) {
            case EXACT:
                exactRecord.put(entry.getKey(), entry.getValue());
                break;
            case DOMAIN:
                domainRecord.put(entry.getKey(), entry.getValue());
                break;
            case SUBDOMAIN:
                subdomainRecord.put(entry.getKey(), entry.getValue());
                break;
            }
        }

        final Map<MozRequestLevel, AhrefsMetricsRecord> result = new HashMap<>();
        result.put(MozRequestLevel.EXACT, exactRecord);
        result.put(MozRequestLevel.DOMAIN, domainRecord);
        result.put(MozRequestLevel.SUBDOMAIN, subdomainRecord);
        return result;
    }

    /**
     * Searches all metric items linearly by API name. An unknown name trips the assertion when
     * assertions are enabled.
     */
    private MozRequestLevel levelForApiName(final String apiName) {
        final MozscapeMetricsItem item =
                Arrays.asList(MozscapeMetricsItem.values()).stream()
                        .filter(metricsItem -> metricsItem.getApiName().equals(apiName))
                        .findFirst()
                        .orElse(null);
        assert item != null : "Failed to find apiName " + apiName;
        return item.getRequestLevel();
    }

    private MajesticApiRequestObserver getListener() {
        return context.apiSupplier.get();
    }

    private StorageContext getStorage() {
        return storageSupplier.get();
    }

    private long getRateLimitDelay() {
        return context.accessLevelSupplier.get().getRateLimitTimeMillis();
    }

    /**
     * Package-private so RateLimitTimerTask can pass its work to the same executor.
     */
    final Executor getCallbackExecutor() {
        return context.executor;
    }
}
