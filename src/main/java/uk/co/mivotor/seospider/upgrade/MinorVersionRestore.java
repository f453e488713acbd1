/*
 * Restores a crawl file that has no version marker in the stream and uses a version supplied by
 * the caller to decide how one section is read. It reads site URLs and config, rebuilds the queue
 * from records, loads results and stores, then screenshots. After closing the stream, it restores
 * storage and processes completed URLs.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.ObjectInputStream;

import lombok.SneakyThrows;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.spider.QueueManager;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

class MinorVersionRestore extends CrawlFileReader {

	/**
	 * Only the minor component is consulted, in importCrawlData.
	 */
	private final SoftwareVersion fileVersion;

	MinorVersionRestore(
			CrawlLoadListener listener,
			ObjectInputStream stream,
			SpiderConfig config,
			ResultsManager results,
			SoftwareVersion softwareVersion
	) {
		super(listener, stream, config, results);
		fileVersion = softwareVersion;
	}

	@Override
	void readMain() {
		urlListItems = readSiteUrls(stream, results);
		applyConfig(config, stream);
	}

	@Override
	void readSpiderData(ResultsStorage storage, EncodedUrlsMapPopulator populator) {
		QueueManager r = readRecords(stream, config, results);

		// Call own implementation of importCrawlData
		importCrawlData(results, storage, stream);

		readScreenshots(results, stream, progressForwarder);

		closeStream();
		restoreStorage(r);

		populator.populateEncodedUrlsMap(r);

		processCompletedUrls(results, r);
	}

	@SneakyThrows
	private void importCrawlData(ResultsManager results, ResultsStorage storage, ObjectInputStream stream) {
		results.setProcessMode(ProcessMode.SEO_SPIDER_IMPORT);

		readResults(storage, stream);

		readMozStoreRenamingTopicalTrustFlow(stream, storage);

		readAhrefsStoreConvertingCountsToLong(stream, storage);
		readMajesticStore(stream, storage);

		// This section sits between the Majestic and analytics stores. For minor version 1 it is
		// read and discarded, and for 2 or above it is parsed as a string-list map; either way it
		// must be consumed so the analytics read lines up.
		if(fileVersion.getMinorVersion() < 2) {
			stream.readObject();  // files from minor versions below 2: object is skipped
		} else {
			readStringListMap(stream);
		}

		readAnalyticsStore(stream, storage);

		// Finally the Search Console store
		readSearchConsoleStore(stream, storage);

		results.setResults(storage);
	}
}
