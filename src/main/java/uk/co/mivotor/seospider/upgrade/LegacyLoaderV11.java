/*
 * Reads a saved crawl in the layout used by major version 11 files. The header and the spider data
 * are read in the same sequence as in the v10 loader. The differences are in importCrawlData,
 * which reads the Moz store unconverted and always reads the link score store. The stream is
 * closed before storage, the encoded URL map and completed URL analysis are rebuilt from the
 * queue. Each read must match the written order, or every following value is misread.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.ResultsStorage;
import seo.spider.spider.QueueManager;

class LegacyLoaderV11 extends CrawlFileReader
{
	LegacyLoaderV11(CrawlLoadListener loadListener, ObjectInputStream objectInputStream, SpiderConfig spiderConfig, ResultsManager resultsManager)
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
		// Everything after this point uses the queue and the in-memory results, not the stream.
		closeStream();
		restoreStorage(queue);
		encodedUrlsMapPopulator.populateEncodedUrlsMap(queue);
		processCompletedUrls(results, queue);
		analyseCompletedUrls(results, queue);
	}

	private void importCrawlData(ResultsManager resultsManager, ResultsStorage resultsStorage, ObjectInputStream objectInputStream)
	{
		resultsManager.setProcessMode(ProcessMode.SEO_SPIDER_IMPORT);

		readResults(resultsStorage, objectInputStream);

		// Read and store
		readMozStore(objectInputStream, resultsStorage);
		// Ahrefs counts still need converting to long in v11 files, while the Moz store loads as
		// written.
		readAhrefsStoreConvertingCountsToLong(objectInputStream, resultsStorage);
		readMajesticStore(objectInputStream, resultsStorage);

		// Read only, nothing is stored
		readStringListMap(objectInputStream);

		// Read and store
		readAnalyticsStore(objectInputStream, resultsStorage);
		readSearchConsoleStore(objectInputStream, resultsStorage);
		// Unlike v10, this has no version check: every v11 file has a link score store at this
		// position.
		readLinkScoreStore(objectInputStream, resultsStorage);

		// The storage is set on the manager only after every section has been consumed.
		resultsManager.setResults(resultsStorage);
	}
}
