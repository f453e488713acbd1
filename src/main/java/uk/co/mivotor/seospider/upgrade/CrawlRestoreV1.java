/*
 * Restores a crawl file that begins with a version marker, then site URLs and config state,
 * followed by records that rebuild the queue directly, a fixed sequence of stores, and
 * screenshots. Once the stream is closed, storage is restored against the rebuilt queue. The
 * encoded-URL map is then filled, and completed URLs are processed and then analysed.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.spider.QueueManager;

class CrawlRestoreV1 extends CrawlFileReader {

	CrawlRestoreV1(CrawlLoadListener listener, ObjectInputStream stream, SpiderConfig config, ResultsManager results) {
		super(listener, stream, config, results);
	}

	@Override
	void readMain() {
		readFileVersion(stream);

		urlListItems = readSiteUrls(stream, results);
		readConfigState(config, stream, results, listener);
	}

	@Override
	void readSpiderData(ResultsStorage storage, EncodedUrlsMapPopulator populator) {
		QueueManager r = readRecords(stream, config, results);

		importCrawlData(results, storage, stream);
		readScreenshots(results, stream, progressForwarder);

		closeStream();
		restoreStorage(r);

		populator.populateEncodedUrlsMap(r);

		processCompletedUrls(results, r);
		analyseCompletedUrls(results, r);

	}

	private void importCrawlData(ResultsManager results, ResultsStorage storage, ObjectInputStream stream) {
		results.setProcessMode(ProcessMode.SEO_SPIDER_IMPORT);

		readResults(storage, stream);
		readMozStore(stream, storage);
		// These two reads convert as they load: Ahrefs counts become long values and PageSpeed
		// delays are scaled.
		readAhrefsStoreConvertingCountsToLong(stream, storage);
		readMajesticStore(stream, storage);
		readPageSpeedStoreScalingDelays(stream, storage);
		readSitemapHreflangStorage(stream, storage);
		readAnalyticsStore(stream, storage);
		readSearchConsoleStore(stream, storage);
		readLinkScoreStore(stream, storage);

		results.setResults(storage);
	}
}
