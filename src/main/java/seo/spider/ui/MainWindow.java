/*
 * Acts as the main window controller. It receives events from the spider, the API manager, crawl
 * analysis, file loading, saving and crawl comparison, plus user actions such as starting, pausing
 * or clearing a crawl, and forwards each one to a single current UI state object. States are
 * swapped through setView, so the same event can act differently depending on which state is
 * installed. Construction happens in two steps: the constructor wires listeners and builds the
 * view manager, and initialise must then supply the spider control, layout and menu before the
 * controller, commands or tab pane exist. Theme switching also lives here; it swaps stylesheets
 * and notifies registered tab listeners.
 */
package seo.spider.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ToolBar;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.io.SerpLine;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.spider.CrawlFilePreamble;
import seo.spider.spider.CrawlLoadData;
import seo.spider.spider.CrawlProgressListener;
import seo.spider.spider.ExecutingSettingListener;
import seo.spider.spider.ExecutorProgressListener;
import seo.spider.spider.FlaggedValue;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.ProgressListener;
import seo.spider.spider.SaveCancelledEvent;
import seo.spider.spider.SaveSuccessEvent;
import seo.spider.spider.SettingListener;
import seo.spider.spider.SpiderControl;
import seo.spider.spider.SpiderEventListener;
import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;
import seo.spider.ui.state.ClearedState;
import seo.spider.ui.state.LoggingStateListener;
import seo.spider.ui.state.CrawlUiController;
import seo.spider.ui.state.UiSpiderCommands;
import seo.spider.ui.state.UiStateContext;
import seo.spider.ui.state.UiStateListener;
import seo.spider.ui.menu.MenuBarBuilder;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.ui.crawls.CrawlProjectsCallbacks;
import uk.co.mivotor.utils.shutdown.ShutdownControl;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.Progress;

public class MainWindow implements 
    SpiderEventListener,
    SettingListener,
    ProgressListener,
    CrawlEventHandler,
    UrlListActions,
    LabelledItem,
    UiStateContext,
    Refreshable,
    FlagListener,
    CrawlProjectsCallbacks,
    ModeSwitcher
{
    private static final Logger logger = LogManager.getLogger(MainWindow.class);

    private final Stage stage;
    private final boolean compactMode;
    /**
     * Built in the constructor with this window as its event target.
     */
    private final ViewManager spiderUi;
    private final ToolBar toolBar = new SpiderToolBar();
    /**
     * Holds the file name shown for the current URL; getUrl returns that name, not the raw URL.
     */
    private final WindowTitleManager urlBar;
    /**
     * Null until initialise runs.
     */
    private UIControllerActions paneLayout;
    private SpiderConfig config;
    private ResultsManager results;
    private StatusBar statusBar;
    private UIStateCoordinator stateCoordinator;
    /**
     * Null until initialise runs, so getTabPane returns null before then.
     */
    private MenuBarBuilder tabPane;
    /**
     * Every state this window holds is wrapped in a LoggingStateListener. It starts from a cleared
     * state that is given this window as its context, and all forwarded calls read this field at
     * call time.
     */
    private UiStateListener currentState = new LoggingStateListener(new ClearedState(this));
    /**
     * This field and overviewPanel are null until initialise, so getController and getState return
     * null before then.
     */
    private CrawlUiController crawlControls;
    private UiSpiderCommands overviewPanel;
    /**
     * Last applied theme, null until applyTheme first runs; it is used to find the stylesheet to
     * remove on the next switch.
     */
    private SpiderThemeOption theme;
    /**
     * Notified in insertion order when the theme changes.
     */
    private final List<TabListener> listeners = new ArrayList<>();

    /** The API manager's progress and failures: its own listener, as the spider's callbacks share these method names. */
    private final ProgressListener apiProgressListener = new ProgressListener() {
        @Override
        public void onProgress(Progress progress) {
            currentState.updateProgress(progress);
        }

        @Override
        public void onNamedProgress(String providerName, Progress progress) {
            currentState.updateStatusProgress(providerName, progress);
        }

        @Override
        public void onMessage(String providerName, String error) {
            currentState.onMessage(providerName, error);
        }

        @Override
        public void onStatus(String providerName) {
            currentState.showNoCredits(providerName);
        }
    };

    /** Starts and stops crawl analysis from the menu: its own listener, as the spider's callbacks share onStart/onStop. */
    private final CrawlLifecycle crawlAnalysisLifecycle = new CrawlLifecycle() {
        @Override
        public void onStart() {
            currentState.startCrawlAnalysis();
        }

        @Override
        public void onStop() {
            currentState.stopCrawlAnalysis();
        }
    };

    /** Runs and stops a re-filter (spelling and grammar re-run): its own listener, as the spider's callbacks share onReset. */
    private final CrawlEventListener refilterListener = new CrawlEventListener() {
        @Override
        public void onStart(CrawlAnalysisTask analysisTask, CrawlProgressListener progressListener) {
            currentState.startRefilter(analysisTask, progressListener);
        }

        @Override
        public void onReset() {
            currentState.stopRefilter();
        }
    };

    /**
     * Returned for registration elsewhere; its calls reach whichever state is current when they
     * fire.
     */
    public CrawlLifecycle getCrawlAnalysisLifecycle() {
        return crawlAnalysisLifecycle;
    }

    public CrawlEventListener getRefilterListener() {
        return refilterListener;
    }

    public MainWindow(
        Stage stage,
        SpiderConfig config,
        ResultsManager results,
        StatusBar statusBar,
        DialogSaveLocations dialogSaveLocations,
        UIStateCoordinator stateCoordinator,
        ApiManager apiManager,
        boolean compactMode
    ) {
        this.stage = stage;
        this.paneLayout = null;
        this.config = config;
        this.results = results;
        this.statusBar = statusBar;
        // A new window always starts with the spider shown as idle.
        this.statusBar.setSpiderStatus(StatusBar.SpiderStatus.IDLE);
        this.stateCoordinator = stateCoordinator;
        this.compactMode = compactMode;
        this.tabPane = null;

        urlBar = new WindowTitleManager(stage);
        spiderUi = new ViewManager(stage, toolBar, this, config, results, dialogSaveLocations, apiManager);

        // Settings and flag events from the API manager come back to this window, with
        // JavaFXExecutor.INSTANCE passed as the executor for each callback.
        apiManager.addListener(new ExecutingSettingListener(this, JavaFXExecutor.INSTANCE));
        // Progress and messages from the API manager go through apiProgressListener, again with
        // the JavaFX executor.
        apiManager.registerCrawlListener(new ExecutorProgressListener(apiProgressListener, JavaFXExecutor.INSTANCE));
        // Registers this window for changes to the crawl analysis configuration.
        config.getCrawlAnalysisConfig().addListener(this);
    }

    /**
     * Must run after the constructor and before any call that needs the controller, commands or
     * menu. Calling it again replaces them with fresh instances.
     */
    public void initialise(
        SpiderControl spiderControl,
        UIControllerActions paneLayout,
        MenuBarBuilder tabPane,
        SplitPanePositionManager positionManager,
        ShutdownControl shutdownControl
    ) {
        this.paneLayout = paneLayout;
        this.tabPane = tabPane;
        // The controller takes most of the window's collaborators, including the layout and menu
        // that only arrive here.
        this.crawlControls = new CrawlUiController(stage, compactMode, spiderUi, urlBar, paneLayout, positionManager, config, results, statusBar, stateCoordinator, tabPane, shutdownControl);
        // The spider control reaches the window only here, through these commands.
        this.overviewPanel = new UiSpiderCommands(spiderControl, config, results);
        // The window starts in the mode the configuration was left in.
        this.crawlControls.setMode(config.getMode());
    }

    public Node getToolBar() {
        return this.toolBar;
    }

    public MenuBarBuilder getTabPane() {
        return tabPane;
    }

    public String getUrl() {
        return urlBar.getFileName();
    }

    public void setUrl(String url) {
        // The URL is trimmed and reduced to a file name before display; a null url throws
        // NullPointerException at trim.
        urlBar.setFileName(URLUtil.getSmartFileName(url.trim()));
    }

    public void resetState() {
        this.currentState.resetState();
    }

    public void applicationExit() {
        this.currentState.applicationExit();
    }

    public boolean generateCrawlDiff(File targetFile1, File targetFile2) {
        // The boolean comes straight from the current state; loadCrawl below works the same way.
        return currentState.generateCrawlDiff(targetFile1, targetFile2);
    }

    public boolean loadCrawl(File targetFile) {
        return currentState.readStateFromDisk(targetFile);
    }

    public void openFile(File targetFile) {
        currentState.writeStateToDisk(targetFile);
    }

    @Override
    public boolean switchToSpiderMode() {
        // Whether the mode changes, and the returned flag, are left to the current state; the
        // other mode switches below work the same way.
        return currentState.enterSpiderMode();
    }

    @Override
    public boolean switchToListMode() {
        return currentState.enterListMode();
    }

    @Override
    public boolean switchToSerpMode() {
        return currentState.enterSerpMode();
    }

    @Override
    public boolean switchToCrawlDiffMode() {
        return currentState.enterCrawlDiffMode();
    }

    public void deleteCrawl(Crawl crawl) {
        currentState.deleteCrawl(crawl);
    }

    public void addListener(TabListener listener) {
        // Null entries from earlier calls are purged before appending. Duplicates are kept, so a
        // listener added twice hears each theme change twice.
        listeners.removeIf(Objects::isNull);
        listeners.add(listener);
    }

    public void applyTheme(SpiderThemeOption theme, Scene scene) {
        // Themes are compared by reference, so reapplying the current theme does nothing.
        if (theme != this.theme) {
            logger.info(() -> String.format("Applying \"%s\" theme", theme.getName()));
            // On the first call there is no previous theme, so nothing is removed. Otherwise only
            // the first stylesheet whose URL contains the old theme's file name is dropped.
            if (this.theme != null) {
                scene.getStylesheets().stream()
                        .filter(stylesheet -> stylesheet.contains(this.theme.getTheme().getFilename()))
                        .findFirst()
                        .ifPresent(stylesheet -> scene.getStylesheets().remove(stylesheet));
            }
            scene.getStylesheets().add(StyleUtils.getThemeResource(theme));
            TextFlowUtils.setDefaultColor(theme.getTheme().getTextColor());
            for (TabListener listener : listeners) {
                listener.onThemeChanged(theme);
            }
            // Updated last, since the stylesheet filter above reads the previous value of this
            // field.
            this.theme = theme;
        }
    }

    @Override
    public UiStateListener getView() {
        return this.currentState;
    }
    
    @Override
    public void setView(UiStateListener targetState) {
        logger.info(() -> "Changing state from: " + this.currentState.getTitle() + " to: " + targetState.getTitle());
        // Every incoming state is wrapped so its calls are logged; the caller's object is never
        // stored directly, so getView returns the wrapper.
        this.currentState = new LoggingStateListener(targetState);
    }

    @Override
    public CrawlUiController getController() {
        return crawlControls;
    }

    @Override
    public UiSpiderCommands getState() {
        return overviewPanel;
    }

    @Override
    public ViewManager getSpider() {
        return spiderUi;
    }

    @Override
    public String getLabel() {
        // Title of the view currently shown by the view manager, not of the UI state.
        return spiderUi.getCurrentView().getTitle();
    }

    @Override
    public boolean isCrawling() {
        // Crawl status questions are answered by the current state, so the answers change as soon
        // as setView installs a new one.
        return this.currentState.isCrawling();
    }

    @Override
    public boolean isPaused() {
        return this.currentState.isPaused();
    }

    @Override
    public boolean isStopped() {
        return this.currentState.isStopped();
    }

    @Override
    public boolean isFinished() {
        return this.currentState.isFinished();
    }

    @Override
    public void onSpiderProgress(final SpiderProgress spiderProgress) {
        // Spider callbacks from here down each forward to one state handler. Since currentState is
        // read on each call, an event that arrives after setView reaches the new state.
        this.currentState.updateSpiderProgress(spiderProgress);
    }

    @Override
    public void onPerformance(final SpiderPerformance spiderPerformance) {
        this.currentState.onPerformance(spiderPerformance);
    }

    @Override
    public void onStart() {
        this.currentState.onLowMemory();
    }


    @Override
    public void onDiskLow() {
       this.currentState.onHighDiskUsage();
    }

    @Override
    public void onStop() {
        this.currentState.onLicenseLimitExceeded();
    }

    /**
     * Declared final, so subclasses cannot override how completion reaches the state.
     */
    @Override
    public final void onFinished() {
        this.currentState.onSpiderComplete();
    }

    @Override
    public void onPaused() {
        this.currentState.onPauseComplete();
    }

    @Override
    public void onProgressUpdate(Progress unprocessProgress) {
        this.currentState.updateUnprocessedProgress(unprocessProgress);
    }

    @Override
    public void onResumed() {
        this.currentState.onRespiderComplete();
    }

    @Override
    public void onUrlsRemoved() {
        this.currentState.onRemoveComplete();
    }

    @Override
    public void onAborted() {
        this.currentState.onClearComplete();
    }

    @Override
    public void onAnalysisStarted() {
        this.currentState.onCrawlAnalysisStarted();
    }

    @Override
    public void onProgress(Progress progress) {
        // Progress arriving through this window's own ProgressListener methods is reported as
        // crawl analysis progress; API progress comes through apiProgressListener instead.
        this.currentState.updateAnalysisProgress(progress);
    }

    @Override
    public void onAnalysisStopped() {
        this.currentState.onCrawlAnalysisStopped();
    }

    @Override
    public void onAnalysisFinished() {
        this.currentState.onCrawlAnalysisComplete();
    }

    @Override
    public void onReset() {
        this.currentState.onCrawlAnalysisCleared();
    }

    @Override
    public void onLoadStart(CrawlFilePreamble result) {
        // Crawl file load events (preamble, success and failure, and, further down, load progress)
        // each go to a separate state handler.
        this.currentState.onPreambleLoaded(result);
    }

    @Override
    public void onLoaded(CrawlLoadData result) {
        this.currentState.onLoadSuccess(result);
    }

    @Override
    public void onFailed(LoadFailureData result) {
        this.currentState.onCrawlError(result);
    }

    @Override
    public void onCrawlFinished() {
        this.currentState.onLoadCancelled();
    }

    @Override
    public void onDiskProgress(Progress progress) {
        this.currentState.updateLoadProgress(progress);
    }

    @Override
    public void onSaveSuccess(SaveSuccessEvent event) {
        // Save outcomes and save progress each map to their own state handler.
        this.currentState.onSaveSuccess(event);
    }

    @Override
    public void onSaveFailed(FlaggedValue event) {
        this.currentState.onSaveFailure(event);
    }

    @Override
    public void onSaveCancelled(SaveCancelledEvent event) {
        this.currentState.onSaveCancelled(event);
    }

    @Override
    public void onSaveProgress(Progress progress) {
        this.currentState.updateSaveProgress(progress);
    }

    @Override
    public void onStatus(String success) {
        this.currentState.onFileLoaded(success);
    }

    @Override
    public void onError(LoadFailureData data) {
        // Crawl comparison failures, cancellation and progress go to the state's crawl diff
        // handlers.
        this.currentState.onCrawlDiffFailed(data);
    }

    @Override
    public void onRestored() {
        this.currentState.onCrawlDiffCancelled();
    }

    @Override
    public void onProgressReport(Progress progress) {
        this.currentState.updateCrawlDiffProgress(progress);
    }

    @Override
    public void onFlag(boolean connected) {
        // Connection flags come in two forms: one for the API overall and one keyed by provider
        // name.
        this.currentState.setApiConnected(connected);
    }

    @Override
    public void onNamedFlag(String providerName, boolean connected) {
        this.currentState.setApiAccountConnected(providerName, connected);
    }

    @Override
    public void onToggled(boolean autoAnalysisEnabled) {
        this.currentState.setAutoAnalysisEnabled(autoAnalysisEnabled);
    }

    @Override
    public void startCrawl(String url) {
        // User crawl and import actions are forwarded without checks in this window, so what
        // happens depends on the current state.
        this.currentState.startCrawlFromUrl(url);
    }

    @Override
    public void startUrlListCrawl(List<UrlListItem> items) {
        this.currentState.startListCrawl(items);
    }

    @Override
    public void startListFileCrawl(File file) {
        this.currentState.startCrawlFromListFile(file);
    }

    @Override
    public void startSerpCrawl(List<SerpLine> serpLines) {
        this.currentState.startBatchCrawl(serpLines);
    }

    @Override
    public void openListFile(File file) {
        this.currentState.importListFile(file);
    }

    @Override
    public void openSerpFile(File file) {
        this.currentState.importSerpFile(file);
    }

    @Override
    public void pause() {
        // Pause, resume and clear are forwarded with no checks of their own.
        this.currentState.pauseSpider();
    }

    @Override
    public void resume() {
        this.currentState.resumeSpider();
    }

    @Override
    public void clear() {
        this.currentState.clearSpider();
    }

    @Override
    public void respider(List<UrlRecord> records) {
        // The record lists are passed to the state as given.
        this.currentState.respiderUrls(records);
    }

    @Override
    public void removeRecords(List<UrlRecord> records) {
        this.currentState.removeUrls(records);
    }

    @Override
    public void refresh() {
        this.currentState.refresh();
    }

    @Override
    public void onConfirm() {
        this.currentState.exportStarted();
    }

    @Override
    public void onCancel() {
        this.currentState.exportCompleted();
    }
}
