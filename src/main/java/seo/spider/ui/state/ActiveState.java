/*
 * Handles spider events while a crawl is running. Progress and performance go to the controller,
 * and completion moves the state to IdleState. Pause requests, including those forced by low
 * memory or disk usage, move it to AwaitingPauseState until the spider confirms the pause.
 */
package seo.spider.ui.state;

import java.util.List;

import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Progress;

public class ActiveState extends BaseUiState {

	public ActiveState(UiStateContext context) {
		super("UiActiveState", context);
	}

	@Override
	public boolean isCrawling() {
		return true;
	}

	@Override
	public void onSpiderComplete() {
		getModel().finishCrawl();
		switchTo(new IdleState(context));
	}

	@Override
	public void pauseSpider() {
		getModel().pauseCrawl();
		getCommands().pauseSpider();
		// Pausing is asynchronous: this state only asks for it, and AwaitingPauseState then waits
		// for onPauseComplete.
		switchTo(new AwaitingPauseState(context));
	}

	@Override
	public void respiderUrls(List<UrlRecord> urls) {
		getModel().respiderUrls(urls);
		getCommands().respiderUrls(urls);
		switchTo(new RespideringState(context));
	}

	@Override
	public void removeUrls(List<UrlRecord> urls) {
		getModel().removeUrls(urls);
		getCommands().removeUrls(urls);
		switchTo(new RemovingState(context, this));
	}

	@Override
	public void updateSpiderProgress(SpiderProgress progress) {
		getModel().onStatusChange(progress);
	}

	@Override
	public void onPerformance(SpiderPerformance performance) {
		getModel().onPerformance(performance);
	}

	@Override
	public void onLowMemory() {
		// Goes through the current state's pauseSpider, which in ActiveState is the path above,
		// before the warning is shown.
		getDelegate().pauseSpider();
		getModel().showHighMemoryUsage();
	}

	@Override
	public void onHighDiskUsage() {
		getDelegate().pauseSpider();
		getModel().showHighDiskUsage();
	}

	@Override
	public void onLicenseLimitExceeded() {
		getModel().showInfoDialog();
	}

	@Override
	public void updateProgress(Progress progress) {
		getModel().setSaveProgress(progress);
	}

	@Override
	public void updateStatusProgress(String externalApiName, Progress progress) {
		getModel().onNamedProgress(externalApiName, progress);
	}

	@Override
	public void showNoCredits(String externalApiName) {
		getModel().showNoCredits(externalApiName);
	}

	@Override
	public void onCrawlAnalysisStarted() {
		getModel().analyseCrawl();
		switchTo(new CrawlAnalysisState(context));
	}

	@Override
	public void onCrawlAnalysisCleared() {
		// Only notifies the controller; the state stays as it is.
		getModel().onLoadComplete();
	}

	@Override
	public void applicationExit() {
		// On confirmation the crawl is paused and ExitAwaitingPauseCompleteState takes over.
		// Declining leaves the crawl running in this state.
		if (getModel().confirmAction(UiStrings.getDialogExitBusyCrawl())) {
			getModel().pauseCrawl();
			getCommands().pauseSpider();
			switchTo(new ExitAwaitingPauseCompleteState(context));
		}
	}

}
