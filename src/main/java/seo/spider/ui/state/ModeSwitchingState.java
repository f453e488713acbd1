/*
 * Shared behaviour for states that accept mode changes, new crawls, file imports, saves, loads and
 * comparisons. Most actions first get the controller's confirmation and then clear the current
 * data. clearThen asks the controller to clear. That leads to awaitClear, which commits, tells the
 * spider to clear and switches to AwaitingClearState. When that state gets onClearComplete, it
 * moves to ClearedState and runs the stored callback. The callback's getDelegate() call therefore
 * reaches ClearedState, which carries out the requested action.
 */
package seo.spider.ui.state;

import java.io.File;
import java.util.List;

import seo.spider.io.SerpLine;
import seo.spider.io.UrlListItem;
import seo.spider.spider.CrawlProgressListener;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.StatusBar;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.Progress;

abstract class ModeSwitchingState extends BaseUiState {

	public ModeSwitchingState(String name, UiStateContext context) {
		super(name, context);
	}

	@Override
	public boolean enterListMode() {
		// The confirmation result is returned at once, before the clear completes and before the
		// new mode is entered.
		boolean result = getModel().confirmModeChange(SpiderMode.LIST);
		if (result) {
			// getDelegate() is called inside the lambda, after the clear, so it reaches the new
			// state. Calling it now would return this state.
			clearThen(() -> getDelegate().enterListMode());
		}
		return result;
	}

	@Override
	public boolean enterSpiderMode() {
		boolean result = getModel().confirmModeChange(SpiderMode.SPIDER);
		if (result) {
			clearThen(() -> getDelegate().enterSpiderMode());
		}
		return result;
	}

	@Override
	public boolean enterSerpMode() {
		boolean result = getModel().confirmModeChange(SpiderMode.SERP);
		if (result) {
			clearThen(() -> getDelegate().enterSerpMode());
		}
		return result;
	}

	@Override
	public boolean enterCrawlDiffMode() {
		boolean result = getModel().confirmModeChange(SpiderMode.CRAWL_DIFF);
		if (result) {
			clearThen(() -> getDelegate().enterCrawlDiffMode());
		}
		return result;
	}

	@Override
	public void startCrawlFromUrl(String startURL) {

		// The URL bar may be empty (a save or an open resets it) or hold other text: the start URL is
		// put in it before it is checked, as ClearedState does.
		getModel().setStartUrl(startURL);
		// When checkLoadErrors returns false nothing happens, and no clear is started.
		if (getModel().checkLoadErrors()) {
			clearThen(() -> getDelegate().startCrawlFromUrl(startURL));
		}
	}

	@Override
	public void startListCrawl(List<UrlListItem> urls) {

		if (getModel().checkLoadErrors()) {
			clearThen(() -> getDelegate().startListCrawl(urls));
		}
	}

	@Override
	public void startBatchCrawl(List<SerpLine> serpLines) {
		if (getModel().checkLoadErrors()) {
			clearThen(() -> getDelegate().startBatchCrawl(serpLines));
		}
	}

	@Override
	public void importListFile(File openFile) {
		if (getModel().checkInteractive()) {
			if (getModel().confirmModeChange(SpiderMode.LIST)) {
				// After the clear, list mode is entered first and the file is handed to importListFile
				// second.
				clearThen(() -> {
					getDelegate().enterListMode();
					getModel().importListFile(openFile);
				});
			}
		}
	}

	@Override
	public void importSerpFile(File openFile) {
		if (getModel().checkInteractive()) {
			if (getModel().confirmModeChange(SpiderMode.SERP)) {
				clearThen(() -> {
					getDelegate().enterSerpMode();
					getModel().loadSerpFile(openFile);
				});
			}
		}
	}

	@Override
	public void resumeSpider() {
		// Resuming needs no clear: the controller and the spider are told to resume, and the state
		// becomes ActiveState.
		getModel().resumeCrawl();
		getCommands().resumeSpider();
		switchTo(new ActiveState(context));
	}

	@Override
	public void clearSpider() {
		// Clears with an empty follow-up action, so the only effect is to end in ClearedState.
		clearThen(() -> {});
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
		// Passes this state to RemovingState together with the context.
		switchTo(new RemovingState(context, this));
	}

	@Override
	public void requestApiData() {
		// Like resumeSpider, except that the controller gets resumeAfterClear before the spider is
		// asked for API data.
		getModel().resumeAfterClear();
		getCommands().requestApiData();
		switchTo(new ActiveState(context));
	}

	@Override
	public boolean generateCrawlDiff(File file1, File file2) {
		boolean result = false;
		// True only if the session is interactive, discarding is confirmed and both of the
		// two files pass isLoadableFile. For example, a loadable first file with an unloadable
		// second file is refused.
		if (getModel().checkInteractive()
				&& getModel().confirmDiscard()
				&& (isLoadableFile(file1) && isLoadableFile(file2))) {
			result = true;
			// Clears directly instead of through clearThen. The controller's clearData step is
			// skipped, and the diff state waits for the clear itself.
			getModel().commitAndClear();
			getCommands().clearSpider();
			switchTo(new GeneratingCrawlDiffAwaitingClearCompleteState(context, file1, file2));
		}
		return result;
	}

	@Override
	public boolean readStateFromDisk(File file) {
		boolean result = false;
		// The checks run left to right and stop at the first false, so confirmDiscard is reached
		// only after tryOpenCrawl succeeds. The last two checks are the same test as
		// isLoadableFile.
		if (getModel().checkInteractive()
				&& getModel().tryOpenCrawl(file)
				&& getModel().confirmDiscard()
				&& !getModel().validateCrawlFile(file)
				&& getModel().checkSoftwareVersion(file)) {
			result = true;
			getModel().commitAndClear();
			getCommands().clearSpider();
			switchTo(new LoadingAwaitingClearCompleteState(context, file));
		}
		return result;
	}

	@Override
	public void writeStateToDisk(File file) {
		// Writes the current state to the file and waits in SavingState. Nothing is cleared first.
		if (getModel().checkInteractive()) {
			getCommands().writeStateToDisk(file);
			switchTo(new SavingState(context));
		}
	}

	@Override
	public void deleteCrawl(Crawl project) {
		// The project directory is force-deleted only after the clear completes, from inside the
		// callback.
		clearThen(() -> SFFileUtils.forceDelete(CrawlFiles.getProjectPath(project)));
	}

	@Override
	public void setAutoAnalysisEnabled(boolean enabled) {
		getModel().setAnalysisVisible(enabled);
	}

	@Override
	public void startCrawlAnalysis() {
		getCommands().startCrawlAnalysis();
		switchTo(new CrawlAnalysisState(context));
	}

	@Override
	public void startRefilter(CrawlAnalysisTask task, CrawlProgressListener listener) {
		getCommands().handleUrlUpdate(task, listener);
	}

	@Override
	public void stopRefilter() {
		getCommands().stopSpider();
	}

	@Override
	public void applicationExit() {
		if (getModel().confirmExit()) {
			getModel().onWindowClosing();
		}
	}

	@Override
	public void exportStarted() {
		// The same controller as getModel(), reached directly through the context.
		context.getController().setStatus(StatusBar.SpiderStatus.SAVING_CRAWL);
	}

	@Override
	public void setApiConnected(boolean option) {
		getModel().setApiVisible(option);
	}

	@Override
	public void setApiAccountConnected(String option, boolean value) {
		getModel().onNamedFlag(option, value);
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

	/**
	 * First step of a clear: the controller's clearData decides when to go on, and it receives
	 * awaitClear as the follow-up.
	 */
	private void clearThen(Callback callback) {
		getModel().clearData(() -> awaitClear(callback));
	}

	private void awaitClear(Callback callback) {
		// Second step: commit and clear the controller, ask the spider to clear, and wait in
		// AwaitingClearState with the callback until the spider reports that the clear is
		// complete.
		getModel().commitAndClear();
		getCommands().clearSpider();
		switchTo(new AwaitingClearState(context, callback));
	}
}
