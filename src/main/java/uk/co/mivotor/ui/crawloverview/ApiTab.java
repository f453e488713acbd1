/*
 * Tab that lists one ApiEntry row per source from the API manager and routes the manager's
 * progress, error and connection callbacks to the matching row. Rows are looked up by service name
 * in entries, which the constructor fills in the same order as the list. Lifecycle calls switch
 * each row's settings button off when activity starts and back on at stop, and zero the rows when
 * a crawl finishes. Construction goes through create, which also builds the bottom toolbar and
 * attaches the JavaFX Tab.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.ExecutingSettingListener;
import seo.spider.spider.ExecutorProgressListener;
import seo.spider.spider.ProgressListener;
import seo.spider.spider.SettingListener;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.MainWindow;
import seo.spider.ui.Refreshable;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.menu.ReportAvailableBinding;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeGlyph;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.utils.Progress;

@SuppressWarnings("unchecked")
class ApiTab extends BaseTab implements SettingListener, ProgressListener {
    private final MainWindow mainWindow;

    private final UIStateCoordinator uiState;

    private final ApiManager apiManager;

    /**
     * Maps service name to row. Every lookup in the callbacks below assumes the name was
     * registered here, since an unknown name gives null and then a NullPointerException.
     */
    private final Map<String, ApiEntry> entries = new HashMap<>();

    private final ListView<ApiEntry> list;

    /**
     * Private so that callers use create, which attaches the Tab; without attachTab, getTab would
     * return null.
     */
    private ApiTab(Window window, MainWindow mainWindow, ApiManager apiManager, UIStateCoordinator uiState,
                   SpiderConfig config, ResultsManager results) {
        super(results);

        this.mainWindow = mainWindow;
        this.uiState = uiState;
        this.apiManager = apiManager;

        list = new ListView<>();

        list.setCellFactory((list) -> new ApiCell());

        // Entries are not selectable: any selection change is cleared
        list.getSelectionModel()
            .selectedIndexProperty()
            .addListener((ChangeListener<Number>) (observable, oldValue, newValue) ->
                             Platform.runLater(() -> list.getSelectionModel().clearSelection()));


        // Each row is added to the main window as a listener, so it can receive onThemeChanged and
        // load its icon.
        for (ApiSource source : apiManager.getManagers()) {
            ApiEntry apiEntry = new ApiEntry(source, window, config, results, apiManager, uiState);
            mainWindow.addListener(apiEntry);
            entries.put(source.getServiceName(), apiEntry);
            list.getItems().add(apiEntry);
        }


        // Both listeners are wrapped with JavaFXExecutor.INSTANCE, so the callbacks below reach
        // this tab through that executor.
        apiManager.registerCrawlListener(new ExecutorProgressListener(this, JavaFXExecutor.INSTANCE));
        apiManager.addListener(new ExecutingSettingListener(this, JavaFXExecutor.INSTANCE));
    }

    public static ApiTab create(Window window, MainWindow mainWindow, ApiManager apiManager,
                                UIStateCoordinator uiState, SpiderConfig config, ResultsManager results) {
        ApiTab tab = new ApiTab(window, mainWindow, apiManager, uiState, config, results);


        BorderPane pane = new BorderPane();

        ToolBar toolBar = tab.buildToolBar(tab.mainWindow);
        pane.setCenter(tab.list);
        pane.setBottom(toolBar);

        tab.attachTab(new Tab("API", pane));

        return tab;
    }

    Tab getTab() {
        return tab;
    }

    @Override
    public void onProgress(Progress progress) {

    }

    /**
     * Progress for one source, keyed by service name; the unnamed overall progress in onProgress
     * is ignored.
     */
    @Override
    public void onNamedProgress(String name, Progress progress) {
        entries.get(name).updateProgress(progress);
    }

    /**
     * Each message counts as one error for the source named by group; the message text itself is
     * not shown.
     */
    @Override
    public void onMessage(String group, String message) {
        entries.get(group).incrementErrors();
    }

    @Override
    public void onStatus(String message) {
    }

    @Override
    public void onFlag(boolean initialised) {

    }

    /**
     * The connected flag is not used; updateStatus reads the current state from the source itself.
     */
    @Override
    public void onNamedFlag(String name, boolean connected) {
        entries.get(name).updateStatus();
    }

    /**
     * Any activity disables every row's settings button until onStop enables them again.
     */
    @Override
    public void setActivity(SpiderActivity activity) {
        super.setActivity(activity);
        entries.values().forEach(ApiEntry::disableConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
        entries.values().forEach(ApiEntry::enableConfig);
    }

    /**
     * Rows are zeroed before the base class runs refresh, which is empty in this tab.
     */
    @Override
    public void onCrawlFinished() {
        entries.values().forEach(ApiEntry::reset);
        super.onCrawlFinished();
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void setCrawlSettings(CrawlSettings crawlSettings) {

    }

    /**
     * The button calls refresh on the component passed in, which create supplies as the main
     * window. It is enabled only while ReportAvailableBinding for the UI state and API manager is
     * true.
     */
    private ToolBar buildToolBar(Refreshable refreshComp) {
        //add toolbar button to request API data
        Button refreshLinksButton = new ButtonBuilder()
                                        .text(UiStrings.getApiRequestApiData())
                                        .eventHandler((Callback) refreshComp::refresh)
                                        .graphic(FontAwesomeGlyph.CLOUD_DOWNLOAD_ALT)
                                        .build();

        refreshLinksButton.setTooltip(new Tooltip(UiStrings.getApiRequestApiDataTooltip()));
        refreshLinksButton.disableProperty().bind(ReportAvailableBinding.create(uiState, apiManager).not());

        //add toolbar
        ToolBar linksToolBar = new ToolBar();
        linksToolBar.getItems().add(refreshLinksButton);

        return linksToolBar;
    }

}
