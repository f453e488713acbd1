/*
 * Restores a crawl file holding site URLs, a string pool, config and saved queue state, followed
 * by skipped records and one skipped object, crawl results, Google Analytics data, Search Console
 * data and screenshots. Queue state is converted only after the stream is closed. The converted
 * queue fills the encoded-URL map and is used for completed-URL processing.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.spider.QueueMangerPersistableState;
import seo.spider.spider.QueueManager;

class QueueRestoreV6 extends CrawlFileReader {

	QueueRestoreV6(CrawlLoadListener listener, ObjectInputStream stream, SpiderConfig config, ResultsManager results) {
		super(listener, stream, config, results);
	}

	@Override
	void readMain() {
		// Site URLs are read through results, which therefore has to be ready before readMain
		// runs.
		urlListItems = readSiteUrls(stream, results);
		skipStringPool(stream);
		applyConfig(config, stream);
	}

	@Override
	void readSpiderData(ResultsStorage storage, EncodedUrlsMapPopulator populator) {
		QueueMangerPersistableState state = readQueueManager(stream);

		importCrawlData(config, results, storage, stream);
		// Screenshots come after every other section, so they are read here, before the stream is
		// closed.
		readScreenshotsLenient(results, stream, progressForwarder);

		closeStream();

		QueueManager r = convertQueueState(state, config, results);

		populator.populateEncodedUrlsMap(r);

		processCompletedUrls(results, r);
	}

	private void importCrawlData(SpiderConfig config, ResultsManager results, ResultsStorage storage, ObjectInputStream stream) {
		results.setProcessMode(ProcessMode.SEO_SPIDER_IMPORT);

		skipRecords(stream);
		skipObject(stream);
		readResults(storage, stream);
		readGoogleAnalytics(stream, storage, config);
		readSearchConsole(stream, storage);

		results.setResults(storage);
	}

}
