/*
 * Base of the UI state machine. Every UiStateListener event gets a default that logs an
 * UNEXPECTED_MESSAGE warning with a label and this state's name, does nothing else, and returns
 * false where a boolean is expected. Concrete states override only the events they accept. The
 * shared UiStateContext supplies the controller, the spider commands and the current view.
 * switchTo replaces that view and getDelegate reads it back, so a call made through getDelegate
 * after a switch reaches the new state.
 */
package seo.spider.ui.state;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.io.SerpLine;
import seo.spider.io.UrlListItem;
import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.CrawlProgressListener;
import seo.spider.spider.FlaggedValue;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.SaveCancelledEvent;
import seo.spider.spider.SaveSuccessEvent;
import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.dbproject.Crawl;

import uk.co.mivotor.utils.utils.Progress;

/**
 * Default implementation that does nothing and logs a warning
 */
abstract class BaseUiState implements UiStateListener {

	private static final Logger LOGGER = LogManager.getLogger(BaseUiState.class);
	/**
	 * Returned by getTitle and appended to every warning, so each log line shows which state
	 * received the event.
	 */
	private final String name;
	/**
	 * Shared by every state. Each state passes it on to the states it switches to.
	 */
	protected final UiStateContext context;

	BaseUiState(String name, UiStateContext context) {
		this.name = name;
		this.context = context;
	}

	/**
	 * Final, so every state reports the name given to its constructor.
	 */
	@Override
	public final String getTitle() {
		return name;
	}

	@Override
	public boolean enterListMode() {
		// Returning false tells the caller that the mode change was not taken.
		logUnexpected("switchToListMode");
		return false;
	}

	@Override
	public boolean enterSpiderMode() {
		logUnexpected("switchToSpiderMode");
		return false;
	}

	@Override
	public boolean enterSerpMode() {
		logUnexpected("switchToSERPMode");
		return false;
	}

	@Override
	public boolean enterCrawlDiffMode() {
		logUnexpected("switchToCrawlDiffMode");
		return false;
	}

	// INDEXING/SPIDERING

	@Override
	public void startCrawlFromUrl(String startURL) {
		logUnexpected("startSpiderFromUrl");
	}

	@Override
	public void startListCrawl(List<UrlListItem> urls) {
		logUnexpected("startSpiderFromUrlList");
	}

	@Override
	public void startBatchCrawl(List<SerpLine> serpLines) {
		logUnexpected("startSpiderFromSerpLines");
	}

	@Override
	public void importListFile(File openFile) {
		logUnexpected("startSpiderFromDragAndDropFile");
	}

	@Override
	public void importSerpFile(File openFile) {
		logUnexpected("startSpiderFromDragAndDropSerpFile");
	}

	@Override
	public void writeStateToDisk(File file) {
		logUnexpected("writeStateToDisk");
	}

	/**
	 * The state's reset, which the tree view asks for on each refresh (MainWindow.resetState). Unlike
	 * the other defaults, this one logs nothing, so no state warns of it.
	 */
	@Override
	public void resetState() {
	}

	@Override
	public void startCrawlFromListFile(File openFile) {
		logUnexpected("startSpiderFromUrlListFile");
	}

	@Override
	public void pauseSpider() {
		logUnexpected("pauseSpider");
	}

	@Override
	public void resumeSpider() {
		logUnexpected("resumeSpider");
	}

	@Override
	public void clearSpider() {
		logUnexpected("clearSpider");
	}

	@Override
	public void deleteCrawl(Crawl project) {
		logUnexpected("deleteCrawl");
	}

	@Override
	public void onSpiderComplete() {
		logUnexpected("spiderComplete");
	}

	@Override
	public void onPauseComplete() {
		logUnexpected("spiderPauseComplete");
	}

	@Override
	public void updateSpiderProgress(SpiderProgress progress) {
		logUnexpected("spiderProgressUpdate");
	}

	@Override
	public void onPerformance(SpiderPerformance performance) {
		logUnexpected("spiderPerformanceUpdate");
	}

	@Override
	public void onLowMemory() {
		logUnexpected("spiderLowMemoryIndication");
	}

	@Override
	public void onHighDiskUsage() {
		logUnexpected("spiderHighDiskUsageIndication");
	}

	@Override
	public void onLicenseLimitExceeded() {
		logUnexpected("spiderLicenseLimitExceeded");
	}

	@Override
	public void respiderUrls(List<UrlRecord> list) {
		logUnexpected("respider");
	}

	@Override
	public void updateUnprocessedProgress(Progress progress) {
		logUnexpected("updateUnprocessProgress");
	}

	@Override
	public void onRespiderComplete() {
		logUnexpected("respiderComplete");
	}

	@Override
	public void removeUrls(List<UrlRecord> list) {
		logUnexpected("remove");
	}

	@Override
	public void onRemoveComplete() {
		logUnexpected("removeComplete");
	}

	@Override
	public void onClearComplete() {
		logUnexpected("clearComplete");
	}

	@Override
	public void requestApiData() {
		logUnexpected("requestApiData");
	}

	// CRAWL ANALYSIS

	@Override
	public void startCrawlAnalysis() {
		logUnexpected("startCrawlAnalysis");
	}

	@Override
	public void onCrawlAnalysisStarted() {
		logUnexpected("crawlAnalysisStarted");
	}

	@Override
	public void updateAnalysisProgress(Progress progress) {
		logUnexpected("crawlAnalysisProgressUpdate");
	}

	@Override
	public void stopCrawlAnalysis() {
		logUnexpected("stopCrawlAnalysis");
	}

	@Override
	public void onCrawlAnalysisStopped() {
		logUnexpected("crawlAnalysisStopped");
	}

	@Override
	public void onCrawlAnalysisComplete() {
		logUnexpected("crawlAnalysisComplete");
	}

	@Override
	public void onCrawlAnalysisCleared() {
		logUnexpected("crawlAnalysisCleared");
	}

	// SAVE/LOAD

	@Override
	public void onPreambleLoaded(CrawlFilePreamble preamble) {
		// Load and save notifications end here only when the current state does not override them,
		// and then they are only logged.
		logUnexpected("loadPreambleSuccess");
	}

	@Override
	public void onLoadSuccess(CrawlLoadData data) {
		logUnexpected("loadSuccess");
	}

	@Override
	public void onCrawlError(LoadFailureData failureData) {
		logUnexpected("loadFailure");
	}

	@Override
	public void onLoadCancelled() {
		logUnexpected("loadCancelled");
	}

	@Override
	public void updateLoadProgress(Progress progress) {
		logUnexpected("loadProgressUpdate");
	}

	@Override
	public void onSaveSuccess(SaveSuccessEvent success) {
		logUnexpected("saveSuccess");
	}

	@Override
	public void onSaveFailure(FlaggedValue failure) {
		logUnexpected("saveFailure");
	}

	@Override
	public void onSaveCancelled(SaveCancelledEvent cancelEvent) {
		logUnexpected("saveCancelled");
	}

	@Override
	public void updateSaveProgress(Progress progress) {
		logUnexpected("saveProgressUpdate");
	}

	@Override
	public void applicationExit() {
		logUnexpected("applicationExit");
	}

	// CRAWL DIFF

	@Override
	public boolean generateCrawlDiff(File file1, File file2) {
		// By default a crawl diff is refused, and false signals that no state change took place.
		logUnexpected("generateCrawlDiff");
		return false;
	}

	@Override
	public boolean readStateFromDisk(File file) {
		// By default the file is rejected: the caller gets false and nothing is loaded.
		logUnexpected("readStateFromDisk");
		return false;
	}

	@Override
	public void onFileLoaded(String file) {
		logUnexpected("diffLoadSuccess");
	}

	@Override
	public void onCrawlDiffFailed(LoadFailureData failureData) {
		logUnexpected("diffLoadFailed");
	}

	@Override
	public void onCrawlDiffCancelled() {
		logUnexpected("diffLoadCancelled");
	}

	@Override
	public void updateCrawlDiffProgress(Progress progress) {
		logUnexpected("diffLoadProgressUpdate");
	}

	// SETTINGS

	@Override
	public void setApiConnected(boolean connected) {
		// Settings events are only logged here. ModeSwitchingState and ActiveState forward some of
		// them to the controller.
		logUnexpected("apiAggregatedConnectedStatus");
	}

	@Override
	public void setApiAccountConnected(String apiName, boolean connected) {
		logUnexpected("externalApiAccountConnected");
	}

	@Override
	public void startRefilter(CrawlAnalysisTask task, CrawlProgressListener listener) {
		logUnexpected("startRefilter");
	}

	@Override
	public void stopRefilter() {
		logUnexpected("stopRefilter");
	}

	@Override
	public void updateProgress(Progress progress) {
		logUnexpected("apiAggregatedProgressUpdate");
	}

	@Override
	public void updateStatusProgress(String externalApiName, Progress progress) {
		logUnexpected("externalApiProgressUpdate");
	}

	@Override
	public void showNoCredits(String externalApiName) {
		logUnexpected("externalApiNoCredits");
	}

	/**
	 * Also silent: a message that reaches a state without an override is dropped with no warning.
	 */
	@Override
	public void onMessage(String title, String message) {
	}

	@Override
	public void setAutoAnalysisEnabled(boolean enabled) {
		// Builds the message immediately, unlike logUnexpected, and logs whatever the enabled
		// value is.
		LOGGER.warn("UNEXPECTED_MESSAGE autoAnalysisEnabled " + name);
	}

	@Override
	public void exportStarted() {
		logUnexpected("exportStarted");
	}

	@Override
	public void exportCompleted() {
		logUnexpected("exportCompleted");
	}

	/**
	 * The controller that drives dialogs and the display. States usually call it before sending
	 * spider commands.
	 */
	protected CrawlUiController getModel() {
		return context.getController();
	}

	/**
	 * The spider commands, obtained from the context's getState accessor.
	 */
	protected UiSpiderCommands getCommands() {
		return context.getState();
	}

	/**
	 * Replaces the context's current view. Later events go to newState, not to this object.
	 */
	protected void switchTo(UiStateListener newState) {
		context.setView(newState);
	}

	/**
	 * Returns the current view, which after switchTo is the new state. States use it to send an
	 * event again so that whichever state is current handles it.
	 */
	protected UiStateListener getDelegate() {
		return context.getView();
	}

	/**
	 * True when validateCrawlFile returns false and checkSoftwareVersion returns true.
	 * checkSoftwareVersion is not called when validateCrawlFile returns true.
	 */
	protected boolean isLoadableFile(File file) {
		return !getModel().validateCrawlFile(file) && getModel().checkSoftwareVersion(file);
	}

	@Override
	public void pause() {
		logUnexpected("pause");
	}

	@Override
	public void resume() {
		logUnexpected("resume");
	}

	@Override
	public void clear() {
		logUnexpected("clear");
	}

	@Override
	public void refresh() {
		requestApiData();
	}

	@Override
	public boolean isSortable() {
		logUnexpected("isSortable");
		return false;
	}

	@Override
	public boolean isFilterable() {
		logUnexpected("isFilterable");
		return false;
	}

	@Override
	public boolean isExportable() {
		logUnexpected("isExportable");
		return false;
	}

	@Override
	public boolean isSearchable() {
		logUnexpected("isSearchable");
		return false;
	}

	/**
	 * States of a running, paused, stopped or finished crawl override the matching check.
	 */
	@Override
	public boolean isCrawling() {
		return false;
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public boolean isStopped() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	/**
	 * The supplier form lets log4j skip building the string when WARN logging is disabled.
	 */
	private void logUnexpected(String message) {
		LOGGER.warn(() -> "UNEXPECTED_MESSAGE " + message + " " + name);
	}

}
