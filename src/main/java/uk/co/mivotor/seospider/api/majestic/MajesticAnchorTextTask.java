/*
 * Runs one GetAnchorText request for a single item and hands the reply back to the request state
 * machine. run makes the blocking call on whatever thread executes the task, then posts the result
 * to the executor. There the current state's onComplete receives it together with the timing
 * watch. The state later passes the reply to handleResponse, which turns a successful reply into
 * one UrlMetrics keyed by the item the reply echoes back.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;
import uk.co.mivotor.seospider.api.majestic.response.MajesticAnchorText;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * Task for obtaining details of anchor text references.
 */
public class MajesticAnchorTextTask implements MajesticRequest {
	
	private static final Logger logger = LogManager.getLogger(MajesticAnchorTextTask.class);

	private final MajesticClient client;
	private final String item;
	private final String dataSource;
	private final Supplier<MajesticState> stateSupplier;
	private final ExecutorService executor;
	private final StorageContext storage;

	MajesticAnchorTextTask(MajesticClient client, String item,
			String dataSource, ExecutorService executor, StorageContext storage, Supplier<MajesticState> stateSupplier) {
		this.client = client;
		this.item = item;
		this.dataSource = dataSource;
		this.stateSupplier = stateSupplier;
		this.executor = executor;
		this.storage = storage;
	}

	@Override
	public void run() {
		StopWatch watch = new StopWatch();
		watch.start();
		MajesticAnchorText result = client.getAnchorText(item, dataSource);
		// The state is fetched from the supplier when the callback runs, not when the task was
		// built, so a transition made during the request is respected.
		executor.execute(() -> stateSupplier.get().onComplete(result, watch));
	}

	@Override
	public <T extends ApiErrorHolder> void handleResponse(T response,
			SemrushApiRequestObserver session) {
		// The cast assumes the state passes back the MajesticAnchorText that run produced.
		MajesticAnchorText majesticResponse = (MajesticAnchorText) response;
		if (majesticResponse.isOK()) {
			logger.debug(() -> "Request OK");
			
			AhrefsMetricsRecord metrics = parseAnchorText(majesticResponse);
			String key = majesticResponse.getOrigItem();
			session.onResult(Collections.singletonList(new UrlMetrics(key, metrics)));
		} else {
			logger.warn("Failed to request Majestic data: " + majesticResponse);
			// A failure reports an empty URL list together with the API's error text.
			session.onResult(Collections.emptyList(), majesticResponse.getErrorMessage());
		}
	}
	
	private AhrefsMetricsRecord parseAnchorText(MajesticAnchorText response) {
		AhrefsMetricsRecord parsed = new AhrefsMetricsRecord(storage);
		parsed.addFields(response.getData());

		logger.debug(() -> "Parsed result: " + parsed);
		
		return parsed;
	}

}
