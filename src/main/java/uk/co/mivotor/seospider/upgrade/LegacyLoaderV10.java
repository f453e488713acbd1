/*
 * Reads a saved crawl in the layout used by major version 10 files, as chosen by
 * ProjectLoaderFactory. readMain reads the header: the file version, the site URL list and the
 * config. readSpiderData then reads the records and the result stores, closes the stream, and
 * rebuilds storage, the encoded URL map and completed URL analysis from the queue. Each read must
 * follow the order the values were written, so moving a call misaligns every read after it.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.spider.QueueManager;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

class LegacyLoaderV10 extends CrawlFileReader
{
	LegacyLoaderV10(CrawlLoadListener loadListener, ObjectInputStream objectInputStream, SpiderConfig spiderConfig, ResultsManager resultsManager)
	{
		super(loadListener, objectInputStream, spiderConfig, resultsManager);
	}

	@Override
	void readMain()
	{
		readFileVersion(stream);
		urlListItems = readSiteUrls(stream, results);
		applyConfig(config, stream);
	}

	@Override
	void readSpiderData(ResultsStorage storage, EncodedUrlsMapPopulator encodedUrlsMapPopulator)
	{
		QueueManager queue = readRecords(stream, config, results);
		importCrawlData(results, storage, stream);

		readScreenshots(results, stream, progressForwarder);
		// The stream is closed once the screenshots are read, because every later step works only
		// from the queue and the in-memory results.
		closeStream();
		restoreStorage(queue);
		encodedUrlsMapPopulator.populateEncodedUrlsMap(queue);
		processCompletedUrls(results, queue);
		analyseCompletedUrls(results, queue);
	}

	private void importCrawlData(ResultsManager resultsManager, ResultsStorage results, ObjectInputStream objectInputStream)
	{
		// The process mode is set to import before any result data is read.
		resultsManager.setProcessMode(ProcessMode.SEO_SPIDER_IMPORT);

		readResults(results, objectInputStream);
		// Unlike the v11 loader, the Moz and Ahrefs stores are read through converting readers
		// here.
		readMozStoreRenamingTopicalTrustFlow(objectInputStream, results);
		readAhrefsStoreConvertingCountsToLong(objectInputStream, results);
		readMajesticStore(objectInputStream, results);
		// The returned map is discarded, so this call only moves the stream past that section.
		readStringListMap(objectInputStream);

		readAnalyticsStore(objectInputStream, results);
		readSearchConsoleStore(objectInputStream, results);

		// The link score store is read only when softwareVersion is newer than 10.1. For example,
		// 10.2 reads it, while 10.0 and 10.1 skip it.
		if (new SoftwareVersion("10.1").isOlderThan(softwareVersion))
		{
			readLinkScoreStore(objectInputStream, results);
		}
		// The storage is handed to the manager only after every store has been read into it.
		resultsManager.setResults(results);
	}
}
