/*
 * Builds the five overview tabs, keeps them in one list, and forwards each crawl-state listener
 * call to all of them before asking the selected, active ones to refresh. A one-second timeline
 * also calls refreshAll for as long as the application runs, so a selected tab refreshes
 * periodically during activity. Which tabs appear in the TabPane is decided by the CrawlSettings
 * stored through setCrawlState, and only when refreshData runs.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;
import javafx.stage.Window;
import javafx.util.Duration;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.SeoElement;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.MainWindow;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.SummaryTarget;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;

public class OverviewPane implements CrawlStateListener {
    private final TreeItemFactory summaryPane;

    private final SiteStructureTab linkPane;

    private final LanguageErrorsTab imagePane;

    private final ResponseTimesTab depthPane;

    private final ApiTab apiPane;

    private final TabPane tabPane;

    /**
     * Holds every tab, shown or not, so lifecycle calls also reach tabs that are hidden from the
     * TabPane.
     */
    private final List<BaseTab> tabs = new ArrayList<>();

    /**
     * Null until setCrawlState is called; refreshData needs it to be set.
     */
    private CrawlSettings activity;

    public OverviewPane(Window window, SummaryTarget target, MainWindow mainWindow, ResultsManager results,
                        DialogSaveLocations dialogLocations, ApiManager apiManager,
                        UIStateCoordinator uiState, SpiderConfig config) {
        summaryPane = TreeItemFactory.create(results);
        linkPane = SiteStructureTab.create(window, results, dialogLocations, target::accept);
        depthPane = ResponseTimesTab.create(results);
        imagePane = LanguageErrorsTab.create(window, results, mainWindow.getRefilterListener(), config, dialogLocations, uiState);
        apiPane = ApiTab.create(window, mainWindow, apiManager, uiState, config, results);

        // The pane starts empty; tabs are added only by updateTabs.
        tabPane = new TabPane();
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabPane.setId("overview_pane");

        tabs.addAll(Arrays.asList(summaryPane, linkPane, depthPane, apiPane, imagePane));

        startTimeline();
    }

    public Node getNode() {
        return tabPane;
    }

    public CrawlOverviewController getSummary(SummaryTarget target) {
        return summaryPane.createTableHandler(target);
    }

    public ChildListSync getHeaderPane() {
        return summaryPane.getTreeSync();
    }

    public SplitPane getSplitPane() {
        return summaryPane.getSplitPane();
    }

    public SplitPane getLinkSplitPane() {
        return linkPane.getSplitPane();
    }

    /**
     * setCrawlState must have run first, because updateTabs calls methods on the stored settings
     * and a null value fails with a NullPointerException.
     */
    public void refreshData(List<SeoElement> elements) {
        summaryPane.reload(activity, elements);
        updateTabs();
        summaryPane.expandRoot();
    }

    @Override
    public void setActivity(SpiderActivity activity) {
        tabs.forEach((BaseTab tab) -> tab.setActivity(activity));
        refreshAll();
    }

    /**
     * Every tab gets onStop first. In BaseTab that clears the activity flag and posts its own
     * refresh, so the refreshAll that follows does not refresh tabs that keep that behaviour.
     */
    @Override
    public void refresh() {
        tabs.forEach(BaseTab::onStop);
        refreshAll();
    }

    /**
     * Each tab gets onCrawlFinished; then the selected tabs with activity started refresh again.
     */
    @Override
    public void exportResults() {
        tabs.forEach(BaseTab::onCrawlFinished);
        refreshAll();
    }

    @Override
    public void applyFilters() {
        tabs.forEach(BaseTab::onCrawlUpdated);
        refreshAll();
    }

    @Override
    public void setCrawlState(CrawlSettings crawlSettings) {
        this.activity = crawlSettings;
        tabs.forEach((BaseTab tab) -> tab.setCrawlSettings(crawlSettings));
    }

    /**
     * Only forwards onStart, which is empty in BaseTab; no refresh follows.
     */
    @Override
    public void clearFilters() {
        tabs.forEach(BaseTab::onStart);
    }

    /**
     * Calls reload on every tab, which by default refreshes it even when it is not selected or
     * active.
     */
    public void refreshLinks() {
        tabs.forEach(BaseTab::reload);
    }

    /**
     * The timeline is not stored and cycles indefinitely, so it keeps calling refreshAll every
     * 1000 ms and is never stopped here.
     */
    private void startTimeline() {
        Timeline timeline = new Timeline(new KeyFrame(Duration.millis(1000), e -> refreshAll()));
        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.play();
    }

    private void refreshAll() {
        tabs.forEach(BaseTab::refreshIfSelected);
    }

    /**
     * Rebuilds the tab list from scratch each time. The summary tab always comes first, followed
     * by the optional tabs in a fixed order, each added only when its setting is on.
     */
    private void updateTabs() {
        tabPane.getTabs().clear();
        tabPane.getTabs().add(summaryPane.getTab());
        if (activity.showSiteStructure()) {
            tabPane.getTabs().add(linkPane.getTab());
        }

        if (activity.showResponseTimes()) {
            tabPane.getTabs().add(depthPane.getTab());
        }

        if (activity.showApi()) {
            tabPane.getTabs().add(apiPane.getTab());
        }

        if (activity.showLanguageErrors()) {
            tabPane.getTabs().add(imagePane.getTab());
        }
    }
}
