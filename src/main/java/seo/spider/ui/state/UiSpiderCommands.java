/*
 * Turns UI actions into SpiderControl calls, packing the spider configuration and the results
 * manager into crawl requests where needed. It keeps no state beyond the three collaborators given
 * to its constructor. Each method is a single forwarding call.
 */
package seo.spider.ui.state;

import java.io.File;
import java.util.Collections;
import java.util.List;

import seo.spider.config.SpiderConfig;
import seo.spider.io.SerpLine;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.spider.CrawlProgressListener;
import seo.spider.spider.SerpData;
import seo.spider.spider.SpiderControl;
import seo.spider.spider.StartCrawlRequest;
import seo.spider.spider.UrlSelectionData;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Commands sent from the UI layer to the spider.
 */
public class UiSpiderCommands {

	private final SpiderControl spiderService;
	private final SpiderConfig config;
	private final ResultsManager results;

	public UiSpiderCommands(SpiderControl spiderService, SpiderConfig config, ResultsManager results) {
		this.spiderService = spiderService;
		this.config = config;
		this.results = results;
	}

	public void startSpiderFromUrl(String startURL) {
		// A single start URL becomes a one-item list, with the URL passed as both UrlListItem
		// arguments.
		spiderService.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, config, results,
				Collections.singletonList(new UrlListItem(startURL, startURL))));
	}

	public void startSpiderFromUrlList(List<UrlListItem> urls) {
		// List crawls use the same request type; only the mode and the caller's list differ.
		spiderService.startCrawl(new StartCrawlRequest(SpiderMode.LIST, config, results,
				urls));
	}

	public void startSpiderFromSerpLines(List<SerpLine> serpLines) {
		// SERP lines go to readSerpData together with the configuration, not to startCrawl, and
		// the results manager is not passed.
		spiderService.readSerpData(new SerpData(config, serpLines));
	}

	public void pauseSpider() {
		// Mapped to pauseWithPriority, not to a plain pause call.
		spiderService.pauseWithPriority();
	}

	public void resumeSpider() {
		spiderService.resume();
	}

	public void clearSpider() {
		spiderService.clearCrawl();
	}

	public void readStateFromDisk(File file) {
		spiderService.readStateFromDisk(file);
	}

	public void writeStateToDisk(File file) {
		spiderService.writeStateToDisk(file);
	}

	public void continueReadingFromDisk() {
		spiderService.continueReadingFromDisk();
	}

	public void cancelDiskOperation() {
		spiderService.cancelDiskOperation();
	}

	public void loadStateFiles(File file1, File file2) {
		spiderService.loadStateFiles(file1, file2);
	}

	public void removeUrls(List<UrlRecord> urls) {
		// Both URL edits wrap the records in UrlSelectionData before sending them.
		spiderService.removeUrl(new UrlSelectionData(urls));
	}

	public void respiderUrls(List<UrlRecord> urls) {
		spiderService.respiderUrl(new UrlSelectionData(urls));
	}

	public void requestApiData() {
		spiderService.requestApiData();
	}

	public void startCrawlAnalysis() {
		spiderService.startCrawlAnalysis();
	}

	public void handleUrlUpdate(CrawlAnalysisTask task, CrawlProgressListener listener) {
		spiderService.handleUrlUpdate(task, listener);
	}

	/**
	 * Calls SpiderControl.stop(); ModeSwitchingState uses this to stop a refilter.
	 */
	public void stopSpider() {
		spiderService.stop();
	}

}
