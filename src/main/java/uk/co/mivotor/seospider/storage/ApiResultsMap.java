package uk.co.mivotor.seospider.storage;

import java.io.ObjectOutputStream;
import java.util.Collection;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * A metrics store as the database storage mode names its operations: the results outside APIs
 * give, by url.
 */
public interface ApiResultsMap extends MetricsStore
{
	void putAll(Collection<UrlMetrics> urlMetrics);

	void put(String url, AhrefsMetricsRecord value);

	void remove(String url);

	AhrefsMetricsRecord get(String key);

	void writeTo(ObjectOutputStream out, WasCancelledChecker wasCancelledChecker);

	CloseableIterator entries();
}
