/*
 * Builds and drives the main results tab pane, with one lazily created tab per SEO element, and
 * keeps the crawl overview in step with it. Each tab carries its element and its SeoElementsTab
 * controller in the tab's property map under two private keys, and most public methods fan out
 * over those controllers. Tab additions, removals and moves are forwarded by index to the overview
 * listener, and tab selection drives the overview's selected path. setCrawlState must run before
 * any tab is built, because both the enabled-tab check and controller creation read tabOptions. A
 * 250 ms timer keeps only the selected tab's controller enabled.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.stage.Window;
import javafx.util.Duration;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.SeoElementType;

import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.ui.crawloverview.ChildListSync;
import uk.co.mivotor.ui.crawloverview.CrawlOverviewController;
import uk.co.mivotor.ui.customisabletabs.CustomisableTabPane;
import uk.co.mivotor.ui.customisabletabs.TabPositionListener;

/**
 * Controls the main tab pane, holding one tab per SEO element.
 */
public class MainTabController implements CrawlStateListener, TabPositionListener, SummaryTarget {

    private static final Logger logger = LogManager.getLogger(MainTabController.class.getName());

    /**
     * Identity keys for Tab.getProperties(); because they are private Object instances, no other
     * code can put or read entries under them, so these lookups never clash with other tab
     * properties.
     */
    private static final Object tabDataKey = new Object();
    private static final Object tabControllerKey = new Object();

    private final Window window;
    private final ResultsManager results;
    private final DialogSaveLocations spiderConfigHolder;
    private final DetailsPanel panels;
    private final MainWindow statsProvider;
    private final SpiderConfig crawlConfig;

    private final CustomisableTabPane tabPane;
    private CrawlOverviewController overview;
    private ChildListSync overviewListener;

    /**
     * Null until setCrawlState is called, yet the tab pane's enabled predicate and
     * createController both dereference it.
     */
    private CrawlSettings tabOptions;

    public MainTabController(Window window, ResultsManager results, DialogSaveLocations spiderConfigHolder, DetailsPanel panels, MainWindow statsProvider, SpiderConfig crawlConfig) {
        this.window = window;
        this.results = results;
        this.spiderConfigHolder = spiderConfigHolder;
        this.panels = panels;
        this.statsProvider = statsProvider;

        // The enabled-tab predicate is a lambda, so it reads whatever tabOptions holds at call
        // time, not the null present during construction.
        tabPane = new CustomisableTabPane("MainTabPane", createTabDefinitions(), name -> tabOptions.isTabEnabled(name), statsProvider::addListener);
        // Every selection change, including a change to no tab, goes to onTabSelected, which
        // ignores null.
        tabPane.getSelectionModel().selectedItemProperty().addListener((observable, oldTab, newTab) -> onTabSelected(newTab));
        tabPane.setMinHeight(135);
        tabPane.setTabPaneId("master_tab_pane");
        // Registers for tabAdded, tabRemoved and tabMoved so the overview's child list mirrors the
        // tab positions.
        tabPane.addPositionListener(this);

        // This is assigned after the pane is built, and the tab suppliers pass crawlConfig to new
        // controllers, so nothing run during pane construction may rely on it.
        this.crawlConfig = crawlConfig;
        // Started once per instance, and the Timeline is held only locally, so nothing here can
        // stop it.
        startRefreshTimer();
    }

    public Node getView() {
        return tabPane.createView();
    }

    public void setOverview(CrawlOverviewController overview) {
        this.overview = overview;
    }

    public void setOverviewListener(ChildListSync overviewListener) {
        this.overviewListener = overviewListener;
    }

    /**
     * Clears the filter on each controller's view, whereas clearFilters calls clearFilters on the
     * controllers themselves.
     */
    public void clearAllFilters() {
        getControllers().forEach(controller -> controller.getView().resetView());
    }

    public void expandAll() {
        tabPane.resetTabs();
    }

    public void collapseAll() {
        tabPane.rebuildTabs();
    }

    /**
     * Collects the SeoElement of every tab from getTabs, in that order, skipping tabs that have
     * no element stored.
     */
    public List<SeoElement> getSeoElements() {
        return tabPane.getTabs().stream()
            .map(tab -> tab.getProperties().get(tabDataKey))
            .filter(Objects::nonNull)
            .map(SeoElement.class::cast)
            .collect(Collectors.toList());
    }

    /**
     * Brackets the per-controller reload with suppressed overview selection, so the bulk change
     * does not move the overview's selection.
     */
    public void refreshAllTabs() {
        beginUpdate();
        getControllers().forEach(SeoElementsTab::reload);
        endUpdate();
    }

    public void reloadAllTabs() {
        beginUpdate();
        getControllers().forEach(SeoElementsTab::refreshElements);
        endUpdate();
        // Row views are refreshed only after endUpdate, once overview selection is allowed again.
        getControllers().forEach(controller -> controller.getView().refresh());
    }

    // Open a tab for the given group
    public void selectElementType(SeoElementType seoElementType) {
        tabPane.openTab(seoElementType.getLocalisedName());
    }

    /**
     * Opens the tab for the key's element type first, then applies the key to whichever tab is
     * selected after that; nothing happens when no tab is selected.
     */
    public void filterSelectedTab(SeoElementFilterKey key) {
        selectElementType(key.getSeoElementType());
        Tab selectedTab = tabPane.getSelectionModel().getSelectedItem();
        if (selectedTab != null) {
            SeoElementsTab controller = (SeoElementsTab) selectedTab.getProperties().get(tabControllerKey);
            controller.filterByKey(key);
        }
    }

    /**
     * Acts on the currently selected tab only, without changing which tab is open.
     */
    public void filterByDiffType(CrawlDiffType crawlDiffType) {
        Tab selectedTab = tabPane.getSelectionModel().getSelectedItem();
        if (selectedTab != null) {
            SeoElementsTab controller = (SeoElementsTab) selectedTab.getProperties().get(tabControllerKey);
            controller.filterByDiffType(crawlDiffType);
        }
    }

    /**
     * Works in three steps: make sure the internal tab is present, select the internal "all" path
     * in the overview, then select the given URLs in the selected tab's view. overview must be set
     * before this is called.
     */
    public void setSelectedUrls(List<String> urls) {
        // Open the internal tab if it isn't open.
        List<String> seoElementNames = getSeoElements().stream()
            .map(SeoElement::getName)
            .collect(Collectors.toList());
        // Compares against the open tabs' element names, so the tab is selected only when no
        // internal tab is listed.
        if (!seoElementNames.contains(InternalElement.INTERNAL_NAME)) {
            selectTab(InternalElement.INTERNAL_NAME);
        }

        // Select the internal group in the overview.
        overview.selectPath(InternalElement.INTERNAL_NAME, SeoElementFilterKey.INTERNAL_ALL.getLocalisedName());

        // Select the URLs in the selected tab
        Tab selectedTab = tabPane.getSelectionModel().getSelectedItem();
        if (selectedTab != null) {
            SeoElementsTab controller = (SeoElementsTab) selectedTab.getProperties().get(tabControllerKey);
            controller.getView().setTreeItems(urls);
        }
    }

    public void selectTab(String key) {
        tabPane.selectKey(key);
    }

    @Override
    public void visitFilterKey(SeoElementFilterKey key) {
        filterSelectedTab(key);
    }

    @Override
    public void visitDiffType(CrawlDiffType diffType) {
        filterByDiffType(diffType);
    }

    @Override
    public void accept(List<String> urls) {
        setSelectedUrls(urls);
    }

    public void resetTabs() {
        tabPane.resetTabs();
    }

    public void resetColumns() {
        getControllers().forEach(controller -> controller.getView().expandAll());
    }

    @Override
    public void tabAdded(Tab tab, final int index) {
        SeoElement seoElement = (SeoElement) tab.getProperties().get(tabDataKey);
        overviewListener.addChild(seoElement, index);
    }

    @Override
    public void tabRemoved(final int index) {
        overviewListener.removeChild(index);
    }

    @Override
    public void tabMoved(final int from, final int to) {
        overviewListener.moveChild(from, to);
    }

    @Override
    public void setCrawlState(CrawlSettings tabOptions) {
        this.tabOptions = tabOptions;
        tabPane.reloadTabs(tabOptions.getMode());
    }

    @Override
    public void setActivity(SpiderActivity activity) {
        setAllEnabled(false);
        getControllers().forEach(controller -> controller.setActivity(activity));
    }

    @Override
    public void refresh() {
        // Reverses the hiding done by setActivity and exportResults, then refreshes each
        // controller.
        setAllEnabled(true);
        getControllers().forEach(SeoElementsTab::refresh);
    }

    @Override
    public void clearFilters() {
        getControllers().forEach(SeoElementsTab::clearFilters);
    }

    @Override
    public void exportResults() {
        setAllEnabled(false);
        getControllers().forEach(SeoElementsTab::exportResults);
    }

    @Override
    public void applyFilters() {
        getControllers().forEach(SeoElementsTab::applyFilters);
    }

    /**
     * For a tab that has a controller, clears the controller and selects the overview path named
     * by the tab's key. The log message uses a supplier, so the string is built only when info
     * logging is on.
     */
    public void onTabSelected(Tab newTab) {
        if (newTab != null) {
            String key = CustomisableTabPane.keyOf(newTab);
            logger.info(() -> "User selected tab " + key);

            SeoElementsTab controller = (SeoElementsTab) newTab.getProperties().get(tabControllerKey);
            if (controller != null) {
                controller.clear();
                overview.selectPath(key);
            }
        }
    }

    /**
     * overview is set after construction, so both update brackets do nothing until then.
     */
    private void beginUpdate() {
        if (overview != null) {
            overview.suppressSelection();
        }
    }

    private void endUpdate() {
        if (overview != null) {
            overview.allowSelection();
        }
    }

    /**
     * Toggles controller visibility through setVisible.
     */
    private void setAllEnabled(boolean enabled) {
        getControllers().forEach(controller -> controller.setVisible(enabled));
    }

    /**
     * Returns null for an element whose tab is disabled, because no controller is created.
     * Otherwise the tab takes the element name for its text and id, shows the controller's node,
     * and stores both the element and the controller for later lookup.
     */
    private Tab createTab(SeoElement element) {
        Tab ret = null;
        SeoElementsTab controller = createController(element);
        if (controller != null) {
            ret = new Tab();
            ret.setText(element.getName());
            ret.setId(ElementIds.masterTabId(element.getName()));
            ret.setContent(controller.getNode());
            ret.getProperties().put(tabDataKey, element);
            ret.getProperties().put(tabControllerKey, controller);
        }
        return ret;
    }

    /**
     * Each controller receives the current tabOptions and overview, so both should be set before
     * tabs are created.
     */
    private SeoElementsTab createController(SeoElement element) {
        SeoElementsTab ret = null;
        if (tabOptions.isTabEnabled(element.getName())) {
            ret = new SeoElementsTab(window, spiderConfigHolder, element, panels, statsProvider, overview, tabOptions, crawlConfig);
        }
        return ret;
    }

    private void startRefreshTimer() {
        // Every 250 ms, that is four times a second, refreshSelectedTabs runs on the JavaFX
        // application thread.
        Timeline timeline = new Timeline(new KeyFrame(Duration.millis(250), event -> refreshSelectedTabs()));
        timeline.setCycleCount(Animation.INDEFINITE);
        timeline.play();
    }

    /**
     * Enables the controller of each selected tab and disables all the others; tabs without a
     * controller are skipped.
     */
    private void refreshSelectedTabs() {
        tabPane.getAllTabs().forEach(tab -> {
            SeoElementsTab controller = (SeoElementsTab) tab.getProperties().get(tabControllerKey);
            if (controller != null) {
                controller.setEnabled(tab.isSelected());
            }
        });
    }

    /**
     * Returns a new list on each call, so callers iterate over a snapshot of getAllTabs rather
     * than the live tab list.
     */
    private Collection<SeoElementsTab> getControllers() {
        return tabPane.getAllTabs().stream()
            .map(tab -> tab.getProperties().get(tabControllerKey))
            .filter(Objects::nonNull)
            .map(SeoElementsTab.class::cast)
            .collect(Collectors.toList());
    }

    /**
     * Makes one definition per element from SeoElement.stopAll(), pairing the element name with a
     * supplier. The tab is created only when the pane invokes the supplier, and the supplier may
     * yield null for a disabled element.
     */
    private List<Pair<String, Supplier<Tab>>> createTabDefinitions() {
        List<Pair<String, Supplier<Tab>>> definitions = new ArrayList<>();

        for (SeoElement element : results.getAllElements()) {
            definitions.add(new Pair<>(element.getName(), () -> createTab(element)));
        }

        return definitions;
    }

}
