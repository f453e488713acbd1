/*
 * Restores a crawl file whose stream holds site URLs, a string pool, config, saved queue state,
 * crawl results and three maps of link-metric API results, each of which is written into its own
 * metrics store. readMain consumes the earliest sections, so it has to run before readSpiderData
 * on the same stream. Queue state is read first but converted only after the stream is closed, and
 * the converted queue then fills the encoded-URL map and drives completed-URL processing.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.ObjectInputStream;
import java.util.Map;
import java.util.function.Function;

import lombok.SneakyThrows;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ApiResultsMap;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.spider.MetricsConverter;
import seo.spider.spider.QueueMangerPersistableState;
import seo.spider.spider.QueueManager;

import uk.co.mivotor.seospider.api.ApiMetrics;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.utils.urlutil.URLUtil;

class ApiRestore extends CrawlFileReader {

	ApiRestore(CrawlLoadListener listener, ObjectInputStream stream, SpiderConfig config, ResultsManager results) {
		super(listener, stream, config, results);
	}

	@Override
	void readMain() {
		urlListItems = readSiteUrls(stream, results);
		skipStringPool(stream);
		applyConfig(config, stream);
	}

	@Override
	void readSpiderData(ResultsStorage storage, EncodedUrlsMapPopulator populator) {
		QueueMangerPersistableState state = readQueueManager(stream);

		importCrawlData(config, results, storage, stream);
		readScreenshots(results, stream, progressForwarder);

		closeStream();

		// Runs after closeStream, so the conversion works only from the state already read.
		QueueManager r = convertQueueState(state, config, results);

		populator.populateEncodedUrlsMap(r);

		processCompletedUrls(results, r);
	}

	private void importCrawlData(SpiderConfig config, ResultsManager results, ResultsStorage storage, ObjectInputStream stream) {
		results.setProcessMode(ProcessMode.SEO_SPIDER_IMPORT);

		// Each skip or read consumes one section in written order; reordering these calls would
		// make every later read start at the wrong object.
		skipRecords(stream);
		skipObject(stream);
		readResults(storage, stream);
		readGoogleAnalytics(stream, storage, config);
		readSearchConsole(stream, storage);
		importApiResults(stream, storage);
		skipObject(stream);

		results.setResults(storage);
	}

	@SneakyThrows
	private void importApiResults(ObjectInputStream stream, ResultsStorage storage) {
		// Three ApiResultsMap objects follow in a fixed order and go to the Moz, Ahrefs and
		// Majestic stores; any other object type fails the cast, and checked stream errors pass up
		// unchecked through SneakyThrows.
		ApiResultsMap apiResultsMap = (ApiResultsMap) stream.readObject();
		checkInterrupted();
		storeMetrics(apiResultsMap, storage.getMozStore());
		apiResultsMap = (ApiResultsMap) stream.readObject();
		checkInterrupted();
		storeUrlEntries(apiResultsMap, storage.getAhrefsStore());
		apiResultsMap = (ApiResultsMap) stream.readObject();
		checkInterrupted();
		storeSummaryMetrics(apiResultsMap, storage.getMajesticStore());
	}

	private void storeMetrics(ApiResultsMap apiResultsMap, MetricsStore metricsStore) {
		storeMappedMetrics(apiResultsMap, metricsStore, metrics -> MetricsConverter.buildBacklinkMetrics(metrics, results.getStorageInstance().getStorageContext()));
	}

	private void storeLevelEntry(String canonicalUrl, AhrefsRequestLevel level, ApiResultsMap apiResultsMap, MetricsStore metricsStore) {
		// Strips everything up to the first colon: for "domain:example.com" indexOf gives 6 and
		// substring(7) gives "example.com", which gets a protocol if it lacks one before the level
		// builds the key; the metrics are still looked up under the prefixed key.
		metricsStore.putEntry(level.getCanonicalUrl(URLUtil.addProtocolIfMissing(canonicalUrl.substring(canonicalUrl.indexOf(':') + 1))),
			MetricsConverter.toStorage(apiResultsMap.getMetrics(canonicalUrl), results.getStorageInstance().getStorageContext()));
	}

	private void storeEntry(String canonicalUrl, ApiResultsMap apiResultsMap, MetricsStore metricsStore) {
		metricsStore.putEntry(canonicalUrl, MetricsConverter.toStorage(apiResultsMap.getMetrics(canonicalUrl), results.getStorageInstance().getStorageContext()));
	}

	private void storeUrlEntries(ApiResultsMap apiResultsMap, MetricsStore metricsStore) {
		for(String canonicalUrl : apiResultsMap.getKeys()) {
			if(canonicalUrl.startsWith("subdomain:") || canonicalUrl.startsWith("domain:")) {
				// keys carry a "domain:" or "subdomain:" prefix for domain-level entries
				AhrefsRequestLevel level = canonicalUrl.startsWith("domain") ? AhrefsRequestLevel.DOMAIN : AhrefsRequestLevel.SUB_DOMAINS;
				storeLevelEntry(canonicalUrl, level, apiResultsMap, metricsStore);
			} else {
				storeEntry(canonicalUrl, apiResultsMap, metricsStore);
				storeProtocolSwitchedEntry(canonicalUrl, apiResultsMap, metricsStore);
			}
			// Polled once per key, after all entries for that key have been written.
			checkInterrupted();
		}
	}

	private void storeProtocolSwitchedEntry(String canonicalUrl, ApiResultsMap apiResultsMap, MetricsStore metricsStore) {
		String canonicalUrlWithSwitchedProtocol = URLUtil.switchProtocol(canonicalUrl);
		// Counters are merged only when both the http and https forms of a URL are keys; the loop
		// reaches each form in turn, so the merge runs once from each side with its arguments
		// swapped.
		if(apiResultsMap.getKeys().contains(canonicalUrlWithSwitchedProtocol)) {
			metricsStore.putEntry(AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS.getCanonicalUrl(canonicalUrl),
				MetricsConverter.mergeCounters(apiResultsMap.getMetrics(canonicalUrl), apiResultsMap.getMetrics(canonicalUrlWithSwitchedProtocol), results.getStorageInstance().getStorageContext()));
		}
	}

	private void storeSummaryMetrics(ApiResultsMap apiResultsMap, MetricsStore metricsStore) {
		storeMappedMetrics(apiResultsMap, metricsStore, metrics -> MetricsConverter.convertAuthority(metrics, results.getStorageInstance().getStorageContext()));
	}

	/**
	 * Keys are stored unchanged and only the values pass through the mapper, with an interrupt
	 * check after each entry.
	 */
	private void storeMappedMetrics(ApiResultsMap apiResultsMap, MetricsStore metricsStore, Function<ApiMetrics, AhrefsMetricsRecord> mapper) {
		for(Map.Entry<String, ApiMetrics> entry : apiResultsMap.getEntries()) {
			metricsStore.putEntry(entry.getKey(), mapper.apply(entry.getValue()));
			checkInterrupted();
		}
	}
}
