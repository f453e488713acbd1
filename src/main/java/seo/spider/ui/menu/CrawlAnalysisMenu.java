/*
 * Builds the Crawl Analysis menu with Start, Stop and Configure entries and keeps their enabled
 * state in step with crawl events. Start and Stop hand off to the CrawlLifecycle, and Configure
 * opens the analysis dialog with the current task list. setActivity, refresh and exportResults
 * each set all three items. exportResults also runs at the end of the constructor, so the menu
 * starts with only Configure enabled.
 */
package seo.spider.ui.menu;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.CrawlAnalysisDialog;
import seo.spider.results.ResultsManager;
import seo.spider.ui.CrawlLifecycle;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.SpiderActivity;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;

public class CrawlAnalysisMenu implements CrawlStateListener
{
	/**
	 * Created in the field initializer, before the constructor body sets its id and adds items.
	 */
	private final Menu crawlAnalysisMenu = new Menu(UiStrings.getMenuCrawlAnalysisTitle());
	private final MenuItem startItem;
	private final MenuItem stopItem;
	private final MenuItem configItem;

	public CrawlAnalysisMenu(Window mainWindow, SpiderConfig config, CrawlLifecycle crawlController, ResultsManager crawlResults)
	{
		crawlAnalysisMenu.setId(JavaFxIds.fromUserFacingString(crawlAnalysisMenu.getText()));

		startItem = createItem(UiStrings.getMenuCrawlAnalysisStart(), () -> startCrawlAnalysis(crawlController));

		stopItem = createItem(UiStrings.getMenuCrawlAnalysisStop(), () -> stopCrawlAnalysis(crawlController));

		// The task list is fetched from the results when clicked, not when the menu is built.
		configItem = createItem(UiStrings.getMenuCrawlAnalysisConfigure(), () -> openAnalysisConfig(mainWindow, config, crawlResults.getCrawlAnalysisTasks()));

		crawlAnalysisMenu.getItems().addAll(startItem, stopItem, new SeparatorMenuItem(), configItem);

		exportResults();
	}

	public Menu getMenu()
	{
		return crawlAnalysisMenu;
	}

	@Override public void setActivity(SpiderActivity state)
	{
		startItem.setDisable(true);
		// Start and Configure stay locked during any activity; Stop is usable only while the
		// activity is ANALYSING_CRAWL.
		stopItem.setDisable(state != SpiderActivity.ANALYSING_CRAWL);
		configItem.setDisable(true);
	}

	@Override public void refresh()
	{
		startItem.setDisable(false);
		stopItem.setDisable(true);
		// Restores the label that stopCrawlAnalysis changed to the stopping text.
		stopItem.setText(UiStrings.getMenuCrawlAnalysisStop());
		configItem.setDisable(false);
	}

	@Override public void exportResults()
	{
		startItem.setDisable(true);
		stopItem.setDisable(true);
		configItem.setDisable(false);
	}

	@Override public void applyFilters()
	{

	}

	@Override public void setCrawlState(CrawlSettings state)
	{
		crawlAnalysisMenu.setVisible(state.isCrawlAnalysisVisible());
	}

	@Override public void clearFilters()
	{

	}

	private void startCrawlAnalysis(CrawlLifecycle controller)
	{
		logCrawlAnalysisAction("Start");
		controller.onStart();
	}

	private void stopCrawlAnalysis(CrawlLifecycle controller)
	{
		logCrawlAnalysisAction("Stop");
		controller.onStop();
		// Relabels and disables Stop so it can't be pressed twice; refresh restores both.
		stopItem.setText(UiStrings.getMenuCrawlAnalysisStopping());
		stopItem.setDisable(true);
	}

	private void openAnalysisConfig(Window spiderUi, SpiderConfig config, List<CrawlAnalysisTask> exportItems)
	{
		logCrawlAnalysisAction("Configuration");
		CrawlAnalysisDialog.show(spiderUi, config, exportItems);
	}

	private void logCrawlAnalysisAction(String action)
	{
		UserEventLogger.logUserClick("Crawl Analysis->" + action);
	}

	/**
	 * Used for all three items despite the parameter name. The callback is deferred with runLater,
	 * and the id comes from the label.
	 */
	private MenuItem createItem(String name, Callback stopCallback)
	{
		MenuItem item = new MenuItem(name);
		item.setId(JavaFxIds.fromUserFacingString(name));
		item.setOnAction(e -> Platform.runLater(stopCallback::call));
		return item;
	}
}
