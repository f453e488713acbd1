/*
 * Runs one GetIndexItemInfo request for a batch of items and converts each reply row into a
 * UrlMetrics record. run makes the blocking call and posts the reply to the executor, where the
 * current state's onComplete handles it and later calls handleResponse. Each row carries the
 * position its item had in the request, and that position is used to find the key. The item list
 * must therefore keep the order in which it was sent.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfo;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfoMetrics;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * Obtains details about a list of url/domain metrics.
 *
 *
 */
public class MajesticIndexItemInfoTask implements MajesticRequest {

    private static final Logger logger = LogManager.getLogger(MajesticIndexItemInfoTask.class);

    private final MajesticClient client;

    private final List<String> items;

    private final String dataSource;

    private final Supplier<MajesticState> stateSupplier;

    private final ExecutorService executor;

    private final Supplier<StorageContext> storageSupplier;

    MajesticIndexItemInfoTask(final MajesticClient client, final List<String> items, final String dataSource,
            final ExecutorService executor, final Supplier<StorageContext> storageSupplier, final Supplier<MajesticState> stateSupplier) {
        this.client = client;
        // Copied because IndexItemRequests clears its buffer right after passing it in. Without
        // the copy, the task would send and look up an empty list.
        this.items = new ArrayList<>(items);
        this.dataSource = dataSource;
        this.stateSupplier = stateSupplier;
        this.storageSupplier = storageSupplier;
        this.executor = executor;
    }

    @Override
    public void run() {
        StopWatch watch = new StopWatch();
        watch.start();
        MajesticIndexItemInfo result = client.getIndexItemInfo(items, dataSource);
        executor.execute(() -> stateSupplier.get().onComplete(result, watch));
    }

    @Override
    public <T extends ApiErrorHolder> void handleResponse(final T response,
            final SemrushApiRequestObserver session) {
        MajesticIndexItemInfo majesticResponse = (MajesticIndexItemInfo) response;
        if (majesticResponse.isOK()) {
            logger.debug("Request OK");

            List<MajesticIndexItemInfoMetrics> results = majesticResponse.getData();
            List<UrlMetrics> urlsMetrics = new ArrayList<>();
            for (MajesticIndexItemInfoMetrics result : results) {
                AhrefsMetricsRecord parsed = parseMetrics(result);

                // Reverse-lookup the original item using the itemNum
                int itemNum = result.getItemNum();
                // ItemNum is the zero-based index that MajesticClient sent as itemN, so a row with
                // ItemNum 2 belongs to the third item.
                String key = items.get(itemNum);

                urlsMetrics.add(new UrlMetrics(key, parsed));
            }

            // All rows of one reply go to the observer in a single call.
            session.onResult(urlsMetrics);
        } else {
            logger.warn("Failed to request Majestic data: " + majesticResponse);
            session.onResult(Collections.emptyList(), majesticResponse.getErrorMessage());
        }
    }

    private AhrefsMetricsRecord parseMetrics(MajesticIndexItemInfoMetrics result) {
        logger.debug(() -> "Results row: " + result);
        AhrefsMetricsRecord parsed = new AhrefsMetricsRecord(storageSupplier.get());
        // Every field of the row except ItemNum becomes a metric, so a field added to the response
        // class shows up here without changes to this code.
        parsed.addFieldsFiltered(result, MajesticIndexItemInfoTask::isMetricField);
        logger.debug(() -> "Parsed metrics: " + parsed);
        return parsed;
    }

    private static boolean isMetricField(Field f) {
        return !f.getName().equals("ItemNum");
    }

}
