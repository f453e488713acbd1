/*
 * Hosts the details tabs, each a DetailsTab keyed by title, inside a CustomisableTabPane that
 * builds the Tab nodes. Selected URLs go only to the visible tab: updateUrls sends them when they
 * change or are forced, and selecting another tab forces a resend of the remembered list. Other
 * tabs receive the URLs only when exported through getExporter. Crawl-state changes store the
 * filter that the pane applies per tab through refreshTab, and reload the tab set for the new
 * mode.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.geometry.Side;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.duplicatecontent.DuplicateContentTab;
import seo.spider.ui.htmlviewer.SourceDiffPanel;
import seo.spider.ui.serp.SerpPanelFactory;
import seo.spider.ui.serp.SerpView;
import seo.spider.ui.structureddata.StructuredDataPanel;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.ui.cookies.CookieDetailsTab;
import uk.co.mivotor.seospider.ui.headers.HeadersPanel;
import uk.co.mivotor.seospider.ui.languagetool.SpellingAndGrammarTab;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.ui.customisabletabs.CustomisableTabPane;
import uk.co.mivotor.utils.functional.Callback;

public class DetailsPanel implements CrawlStateListener {
    
    private static final Logger logger = LogManager.getLogger(DetailsPanel.class);
    
    private final BorderPane layout = new BorderPane();
    private final CustomisableTabPane tabPane;
    /**
     * Hands lifecycle listeners to the SERP view's change handler; see forwardItem.
     */
    private final Consumer<AppLifecycleListener> itemConsumer;
    /**
     * Insertion order follows createTabs, which fixes the order of the export name lists; a
     * repeated title would keep only the later tab.
     */
    private final Map<String, DetailsTab> tabs = new LinkedHashMap<>();
    /**
     * Last URL list pushed to each non-selected tab for export, compared by reference so one
     * selection triggers one reload per tab.
     */
    private final Map<String, List<UrlRecord>> exportedUrls = new HashMap<>();
    
    /**
     * URLs last sent to the visible tab; null until the first update and after reset.
     */
    private List<UrlRecord> currentUrls;
    /**
     * Null until setCrawlState runs, and passed as is to applyFilter.
     */
    private CrawlSettings currentFilter;
    
    public DetailsPanel(Stage stage,
                        MainWindow mainWindow,
                        SpiderConfig spiderConfig,
                        UIStateCoordinator uiStateCoordinator,
                        ResultsManager resultsManager,
                        DialogSaveLocations dialogSaveLocations) {
        
        SerpView serpView = SerpPanelFactory.create(spiderConfig);
        itemConsumer = serpView::setChangeHandler;
        
        // Create all tabs
        List<DetailsTab> detailsTabs = createTabs(
                stage, mainWindow, spiderConfig, uiStateCoordinator, resultsManager, dialogSaveLocations, serpView
        );
        
        // Generate title -> tab map
        detailsTabs.forEach(dt -> tabs.put(dt.getTitle(), dt));
        
        // Setup tab pane
        tabPane = new CustomisableTabPane("DetailsTabPane", createTabItems(detailsTabs), this::refreshTab, mainWindow::addListener);
        // Tab switches resend the current URLs so the newly shown tab loads them.
        tabPane.getSelectionModel().selectedItemProperty().addListener((_, _, newTab) -> onTabSelected(newTab));
        tabPane.setMinHeight(85);
        tabPane.setTabSide(Side.BOTTOM);
        tabPane.setTabPaneId("details_tab_pane");
        
        // setup layout
        layout.setCenter(tabPane.createView());
    }
    
    /**
     * Builds every tab in display order; serpView is created by the caller so its change handler
     * can also be wired to itemConsumer.
     */
    private static List<DetailsTab> createTabs(Stage stage,
                                               MainWindow mainWindow,
                                               SpiderConfig spiderConfig,
                                               UIStateCoordinator uiStateCoordinator,
                                               ResultsManager resultsManager,
                                               DialogSaveLocations dialogSaveLocations,
                                               SerpView serpView) {
        UrlDetailsTab urlDetailsTab = new UrlDetailsTab(dialogSaveLocations);
        LinkTableTab linkTableTab = new LinkTableTab(dialogSaveLocations);
        OutlinksTab outlinksTab = new OutlinksTab(dialogSaveLocations);
        ImageInfoTab imageInfoTab = new ImageInfoTab(spiderConfig, dialogSaveLocations);
        ResourceLinksTab resourceLinksTab = new ResourceLinksTab(dialogSaveLocations);
        StructuredDataPanel structuredDataTab = new StructuredDataPanel(spiderConfig, dialogSaveLocations);
        ResourceDetailsPanel resourceDetailsPanel = new ResourceDetailsPanel(stage, spiderConfig, dialogSaveLocations);
        SourceDiffPanel htmlViewerTab = new SourceDiffPanel(stage, spiderConfig, uiStateCoordinator);
        PageSpeedInsightsPanel pageSpeedInsightsPanel = new PageSpeedInsightsPanel(resultsManager, spiderConfig);
        SpellingAndGrammarTab spellingAndGrammarTab = new SpellingAndGrammarTab(
                stage, mainWindow.getRefilterListener(), spiderConfig, resultsManager, uiStateCoordinator, dialogSaveLocations
        );
        DuplicateContentTab duplicateContentTab = new DuplicateContentTab(resultsManager, dialogSaveLocations, uiStateCoordinator, mainWindow::addListener);
        HeadersPanel headersPanel = new HeadersPanel(spiderConfig::getCrawlConfig, dialogSaveLocations);
        CookieDetailsTab cookieDetailsTab = new CookieDetailsTab(spiderConfig::getCrawlConfig, dialogSaveLocations);
        
        return List.of(
                urlDetailsTab, linkTableTab,
                outlinksTab, imageInfoTab,
                resourceLinksTab, serpView,
                resourceDetailsPanel, htmlViewerTab,
                headersPanel, cookieDetailsTab, duplicateContentTab,
                structuredDataTab, pageSpeedInsightsPanel, spellingAndGrammarTab
        );
    }
    
    public BorderPane getPane() {
        return layout;
    }
    
    public void whenAllReady(Callback callback) {
        // Counts down from the number of tabs in the map; the callback runs once, when the last
        // tab reports loaded, and the AtomicInteger keeps concurrent decrements correct.
        AtomicInteger count = new AtomicInteger(tabs.values().size());
        tabs.values().forEach(t -> t.loadAsync(() -> {
            if (count.decrementAndGet() == 0) {
                callback.call();
            }
        }));
    }
    
    public void reset() {
        tabs.values().forEach(DetailsTab::reset);
        // Clearing the remembered URLs makes the next updateUrls count as a change even for an
        // equal list.
        currentUrls = null;
    }
    
    public void updateUrls(List<UrlRecord> urls, boolean force) {
        Tab tab = tabPane.getSelectionModel().getSelectedItem();
        boolean visible = tab != null;
        // Objects.equals compares list contents, so an equal new list is skipped unless force is
        // set.
        boolean urlChanged = !Objects.equals(currentUrls, urls);
        
        // With no selected tab nothing is sent and currentUrls keeps its old value.
        if (visible && (urlChanged || force)) {
            currentUrls = urls;
            requestTab(urls, tab);
        }
    }
    
    public void forwardItem(AppLifecycleListener item) {
        itemConsumer.accept(item);
    }
    
    public Exporter getExporter(String tabName) {
        DetailsTab tab = tabs.get(tabName);
        
        // reload selected data to exporting, once for the selection (the export asks again when it is loaded)
        String currentName = CustomisableTabPane.keyOf(tabPane.getSelectionModel().getSelectedItem());
        // Only runs for a tab other than the selected one, which already has the URLs.
        // Short-circuiting skips the put when there are no URLs or the tab is selected; otherwise
        // put returns the previous list, and the reload is skipped when that is the same object,
        // so exporting twice for one selection loads once.
        if (currentUrls != null && !tabName.equals(currentName) && exportedUrls.put(tabName, currentUrls) != currentUrls) {
            tab.setUrls(currentUrls);
        }
        
        Optional<Exporter> dep = tab.getExporter();
        // A tab with no exporter cannot be named here; getExportableTabNames lists the ones that
        // can.
        if (dep.isEmpty()) {
            throw new IllegalArgumentException(tabName + " is not exportable");
        }
        
        return dep.get();
    }
    
    public List<String> getExportableTabNames() {
        return tabs.values()
                .stream()
                .filter(tab -> tab.getExporter().isPresent())
                .map(DetailsTab::getTitle)
                .collect(Collectors.toList());
    }
    
    /**
     * A subset of the exportable names, kept where Exporter.isDefault is true, in tab order.
     */
    public List<String> getDefaultExportTabNames() {
        return tabs.values()
                .stream()
                .filter(tab -> tab.getExporter().map(Exporter::isDefault).orElse(false))
                .map(DetailsTab::getTitle)
                .collect(Collectors.toList());
    }
    
    @Override
    public void setActivity(SpiderActivity activity) {
        // DetailsPanel does not care about activities
    }
    
    public void onCrawlStart() {
        // DetailsPanel doesn't care about crawl start
    }
    
    @Override
    public void exportResults() {
        // DetailsPanel exports through its tabs
    }
    
    @Override
    public void applyFilters() {
        // DetailsPanel filters each tab when it is shown (refreshTab)
    }
    
    @Override
    public void setCrawlState(CrawlSettings newSettings) {
        // Stored first so any refreshTab call from this point on filters with the new settings.
        this.currentFilter = newSettings;
        tabPane.reloadTabs(newSettings.getMode());
        tabPane.rebuildTabs(); // Update tabs
    }
    
    @Override
    public void clearFilters() {
        // DetailsPanel keeps no filters of its own
    }
    
    /**
     * Callback given to the pane; returns the tab's applyFilter result, or false with a logged
     * error when the name is unknown.
     */
    public boolean refreshTab(String tabName) {
        boolean filtered = false;
        
        DetailsTab tab = tabs.get(tabName);
        if (tab != null) {
            filtered = tab.applyFilter(currentFilter);
        } else {
            logger.error(() -> String.format("Failed to find tab of name %s in Details Panel", tabName));
        }
        
        return filtered;
    }
    
    public void refresh() {
        tabPane.resetTabs();
    }
    
    private void requestTab(List<UrlRecord> urls, Tab activeTab) {
        String title = CustomisableTabPane.keyOf(activeTab);
        // Five or fewer URLs are logged individually by encoded URL; larger selections log only
        // their count.
        if (urls.size() <= 5) {
            logger.info(() ->
                String.format("Requesting details tab '%s' for %d urls: %s",
                        title,
                        urls.size(),
                        urls.stream()
                                .map(PageData::getEncodedUrl)
                                .collect(Collectors.joining(", ")))
            );
        } else {
            logger.info("Requesting details tab '{}' for {} urls",
                    title,
                    urls.size()
            );
        }
        
        // The pane's key for the tab must equal a DetailsTab title for this lookup to find it.
        tabs.get(title).setUrls(urls);
    }
    
    /**
     * Wraps a DetailsTab's content node in a Tab whose id derives from the title.
     */
    private static Tab createTab(DetailsTab tab) {
        Tab newTab = new Tab();
        String title = tab.getTitle();
        newTab.setText(title);
        newTab.setId(ElementIds.detailsTabId(title));
        newTab.setContent(tab.getContent());
        return newTab;
    }
    
    private void onTabSelected(Tab tab) {
        if (tab != null && currentUrls != null) {
            String name = CustomisableTabPane.keyOf(tab);
            logger.info(() -> String.format("User selected details tab %s", name));
            // Forcing the update makes the newly selected tab load the URLs even though the list
            // has not changed.
            updateUrls(currentUrls, true);
        }
    }
    
    private static List<Pair<String, Supplier<Tab>>> createTabItems(List<DetailsTab> tabs) {
        List<Pair<String, Supplier<Tab>>> tabItems = new ArrayList<>();
        // Each supplier builds a fresh Tab around the same content node, so the pane decides when
        // tabs are created.
        tabs.forEach(tab -> tabItems.add(new Pair<>(tab.getTitle(), () -> createTab(tab))));
        return tabItems;
    }
}
