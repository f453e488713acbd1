/*
 * Waits for the spider to confirm a pause, while still passing progress, performance and warnings
 * to the controller. The wait ends in PausedState, or in IdleState if the crawl finishes first.
 */
package seo.spider.ui.state;

import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.utils.utils.Progress;

public class AwaitingPauseState extends BaseUiState {

	public AwaitingPauseState(UiStateContext context) {
		super("UiAwaitingPauseComplete", context);
	}

	@Override
	public void onPauseComplete() {
		getModel().onPaused();
		switchTo(new PausedState(context));
	}

	@Override
	public void onSpiderComplete() {
		// If the crawl finishes before the pause takes effect, the controller is told both that it
		// paused and that the crawl finished, and the state becomes IdleState instead of
		// PausedState.
		getModel().onPaused();
		getModel().finishCrawl();
		switchTo(new IdleState(context));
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
		// Only shows the warning; no second pause is requested from this state.
		getModel().showHighMemoryUsage();
	}

	@Override
	public void onHighDiskUsage() {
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

}
