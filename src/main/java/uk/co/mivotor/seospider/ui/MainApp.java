/*
 * Is the JavaFX Application for the desktop UI. The static launchApp prepares process-wide
 * settings and the splash screen, then hands control to JavaFX, which calls init and then start.
 * init bootstraps, parses the command line and builds the SpiderContext, whose JavaFxStartup steps
 * report to the splash screen. It caches the context's config, results, licence state and
 * preference store in fields. start then builds every UI component around those shared objects and
 * shows the main window. After that it closes the splash and runs the update check, the licence
 * check and any command-line tasks, in that order. A failure in init ends the process before start
 * runs.
 */
package uk.co.mivotor.seospider.ui;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Application;
import javafx.geometry.Orientation;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.auth.AuthenticationSupport;
import seo.spider.urls.ApplicationLinks;
import seo.spider.config.SpiderConfig;
import seo.spider.config.PreferenceStore;
import seo.spider.config.NetworkDebugConfig;
import seo.spider.updatechecker.UpdateCheckerPreferences;
import seo.spider.results.ResultsManager;
import seo.spider.serps.SERPHelpers;
import seo.spider.spider.SpiderManager;
import seo.spider.spider.SpiderControl;
import seo.spider.spider.ExecutingSpiderEventListener;
import seo.spider.time.StopWatch;
import seo.spider.ui.StatusBar;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.MacOsIntegration;
import seo.spider.ui.BootStrapConfigBundle;
import seo.spider.ui.MainWindow;
import seo.spider.ui.MainTabController;
import seo.spider.util.AppBootstrap;
import seo.spider.ui.menu.MenuBarBuilder;
import seo.spider.ui.UIController;
import seo.spider.ui.SpiderContext;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.SplitPanePositionManager;
import seo.spider.ui.DetailsPanel;
import seo.spider.util.LaunchPreparation;

import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.StartupOptionHandler;
import uk.co.mivotor.seospider.ui.drop.FileDropController;
import uk.co.mivotor.ui.crawloverview.OverviewPane;
import uk.co.mivotor.ui.crawloverview.OverviewWrapper;
import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.javafx.ZoomScaler;
import uk.co.mivotor.utils.licencing.JavaFXLicenceStartUpChecker;
import uk.co.mivotor.utils.ui.AppIcons;
import uk.co.mivotor.utils.ui.components.SplashScreen;
import uk.co.mivotor.utils.ui.components.SplashScreenProgressShower;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesome5Utils;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;
import uk.co.mivotor.utils.updatechecker.JavaFxUpdateCheckerUI;
import uk.co.mivotor.utils.updatechecker.UpdateChecker;
import uk.co.mivotor.utils.updatechecker.UpdateCheckerConfig;
import uk.co.mivotor.utils.utils.GuiTests;
import uk.co.mivotor.utils.utils.SystemInfo;

public class MainApp extends Application {

  private static final Logger logger = LogManager.getLogger(MainApp.class);

  private PreferenceStore crawlSettings;
  private SpiderConfig appConfig;
  private ResultsManager crawlResults;
  private boolean licenceValid;
  private UIStateCoordinator stateCoordinator;
  private MainWindow mainController;
  private boolean started = false;
  private SpiderContext appContext = null;
  private FileDropController sceneController;
  /**
   * Forwards each progress message to the preloader via notifyPreloader. It starts indeterminate,
   * and init adds the expected count once the command line is parsed.
   */
  private SplashScreenProgressShower splashProgress = new SplashScreenProgressShower("Initialising components",
      this::notifyPreloader, SplashScreenProgressShower.InitialMode.INDETERMINATE);
  /**
   * Created in the static block and started in launchApp, so the time logged at the end of
   * buildMainWindow covers the whole launch.
   */
  private static final StopWatch startupTimer;

  static {
    // Runs once when the class loads, before launchApp or any JavaFX lifecycle method.
    loadMacFonts();
    startupTimer = new StopWatch();
  }

  public static void launchApp(String[] inArgs) {
    startupTimer.start();

    // Process-wide preparation happens before the WebKit property below and before JavaFX is
    // launched.
    LaunchPreparation.prepare();
    // WebKit's HTTP/2 loader takes the default cookie handler when its class loads and fails on none,
    // which a crawl without stored cookies leaves; its plain URL loader reads the handler per request.
    System.setProperty("com.sun.webkit.useHTTP2Loader", "false");
    // Splash image and stylesheet are registered before launch so the preloader can use them.
    SplashScreen.init(MainApp.class.getResource("/splash.png").toExternalForm(), "/css/sf_main_theme.css");
    // Application.launch does not return until the application exits.
    launch(MainApp.class, inArgs);
  }

  /**
   * JavaFX calls init on the launcher thread, not the FX application thread, so any dialog here
   * goes through JavaFXExecutor.
   */
  public void init() {

    if (GuiTests.areRunning()) {
      // GUI tests start the timer here too, since they may enter without going through launchApp.
      startupTimer.start();
    }

    String[] processArgs = getParameters().getRaw().toArray(new String[0]);
    try {
      BootStrapConfigBundle bootStrapConfig = AppBootstrap.bootstrap();
      CliArguments cliArguments = SeoSpider.parseArguments(processArgs);
      long expectedProgress = JavaFxStartup.countExpectedProgress(cliArguments);
      // Set before the context is created, because creating it runs the startup steps that post
      // the counted notifications.
      splashProgress.addExpectedProgressNotifications(expectedProgress);
      // Supplies the factory that binds the startup steps to the splash stage and the shared
      // progress shower.
      appContext = SeoSpider.createContext(cliArguments, bootStrapConfig,
          context -> new JavaFxStartup(context, SplashScreen.getStage(), splashProgress));

    }
    catch (CliException | StartupException e) {
      // The splash is closed first so it does not stay on screen alongside the error dialog.
      closeSplash();
      // If we're handling command line options in a gui test situation
      // then we want to know about it
      if (GuiTests.areRunning()) {
        throw e;
      }
      JavaFXExecutor.INSTANCE.executeNow(() -> ErrorDialog.showAndWait(null, "An error occurred", e.getMessage()));
      // Exit status 1. On this path appContext is never assigned, so the code below does not run.
      System.exit(1);
    }

    // Values are cached for start, which uses them on the FX thread.
    appConfig = appContext.getCrawlConfig();
    crawlResults = appContext.getResults();
    licenceValid = appContext.getLicence().isValidAndActive();
    crawlSettings = appContext.getDefaultConfigStore();

    // Last splash message before JavaFX calls start.
    splashProgress.notifyProgress("Starting up main window");

    initSerpHelpers();
  }

  @Override
  public void start(Stage inPrimaryStage) {
    // Pass startup failures on to the default uncaught exception handler
    try {
      configureStage(inPrimaryStage);
    }
    catch (Exception e) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }

  /**
   * Called to start the application
   */
  private void configureStage(Stage primaryStage) {
    // The window cannot shrink below 640 by 480.
    primaryStage.setMinWidth(640.0);
    primaryStage.setMinHeight(480.0);

    registerFocusListeners(primaryStage);
    FontAwesome5Utils.registerUsingLocalResource();

    setIcons(primaryStage);
    // Installed before the main window is built, so any credential prompt during a crawl is owned
    // by the primary stage.
    registerAuthenticator(primaryStage);

    buildMainWindow(primaryStage, appContext.getBootStrapResponse().getSystemInfo());
  }

  private void buildMainWindow(Stage primaryStage, SystemInfo inSystemInfo) {
    // One coordinator is shared by the main window, panels, overview, menu builder and file drop
    // controller; panels are registered with it only after all are built.
    stateCoordinator = new UIStateCoordinator(crawlResults);
    StatusBar statusBar = new StatusBar();

    DialogSaveLocations saveLocations = new DialogSaveLocations(appConfig.getSystemConfig().getUiConfig(), crawlResults, primaryStage);
    // The MainWindow instance also serves as the spider event target and fills several roles in
    // the menu builder.
    mainController = new MainWindow(primaryStage, appConfig, crawlResults, statusBar, saveLocations, stateCoordinator,
        appContext.getApiService(), licenceValid);

    // Spider events reach mainController through JavaFXExecutor rather than being called directly.
    SpiderControl spiderControl = SpiderManager.create(
        appContext.getApiService(), crawlResults, new ExecutingSpiderEventListener(mainController, JavaFXExecutor.INSTANCE), inSystemInfo, appConfig);
    DetailsPanel detailsPanel = new DetailsPanel(primaryStage, mainController, appConfig, stateCoordinator, crawlResults, saveLocations);

    MainTabController masterPanel =
        new MainTabController(primaryStage, crawlResults, saveLocations, detailsPanel, mainController, appConfig);
    OverviewPane overviewPane = new OverviewPane(primaryStage, masterPanel,
        mainController, crawlResults, saveLocations, appContext.getApiService(), stateCoordinator, appConfig);
    OverviewWrapper overviewWrapper = new OverviewWrapper(masterPanel, overviewPane);

    UIController uiController = new UIController(overviewWrapper, detailsPanel);

    MenuBarBuilder menuBarBuilder =
        new MenuBarBuilder(mainController, uiController, saveLocations, primaryStage, appConfig, mainController,
            licenceValid, mainController, stateCoordinator, crawlSettings, crawlResults,
            appContext.getApiService(), inSystemInfo);
    configureMacMenuBar(inSystemInfo, menuBarBuilder);

    SplitPane masterDetailSplit = new SplitPane();
    // Default divider positions. restoreState later replaces them with saved values from the UI
    // config where present.
    masterDetailSplit.setDividerPositions(0.6);
    masterDetailSplit.orientationProperty().set(Orientation.VERTICAL);
    // Master view above details in a vertical split, which in turn sits left of the overview pane
    // in the horizontal split.
    masterDetailSplit.getItems().addAll(masterPanel.getView(), detailsPanel.getPane());

    SplitPane overviewSplit = new SplitPane();
    overviewSplit.setDividerPositions(0.75);

    overviewSplit.getItems().addAll(masterDetailSplit, overviewPane.getNode());

    // Lookup map for split panes
    Map<String, SplitPane> splitPanes = new HashMap<>();
    // These keys name the entries the position manager saves and restores in the UI config, one
    // for each split pane.
    splitPanes.put("ui.masterdetail.pos", masterDetailSplit);
    splitPanes.put("ui.overview.pos",overviewSplit);
    splitPanes.put("ui.overview_graph.pos",overviewPane.getSplitPane());
    splitPanes.put("ui.overview_site_structure.pos",overviewPane.getLinkSplitPane());


    SplitPanePositionManager splitPanePositionManager = new SplitPanePositionManager(primaryStage, splitPanes, appConfig.getSystemConfig()
        .getUiConfig());

    // The main controller receives the position manager before restoreState applies the saved
    // divider positions.
    this.mainController.initialise(spiderControl, uiController, menuBarBuilder, splitPanePositionManager, appContext.getBootStrapResponse().getShutdownControl());
    splitPanePositionManager.restoreState();

    stateCoordinator.addDetailsPanel(detailsPanel);
    stateCoordinator.addResults(crawlResults);
    stateCoordinator.addOverview(overviewWrapper);
    // Refresh runs only after details, results and overview are all registered, so every part
    // starts from the same state.
    stateCoordinator.refresh();

    BorderPane mainLayout = new BorderPane();
    mainLayout.setTop(menuBarBuilder.getMenuBar());

    // The preferred size comes from the stage bounds stored in the UI config.
    Rectangle2D screenSize = appConfig.getSystemConfig().getUiConfig().getStageBounds();
    mainLayout.setPrefSize(screenSize.getWidth(), screenSize.getHeight());

    BorderPane pane = new BorderPane();
    pane.setTop(mainController.getToolBar());
    pane.setCenter(overviewSplit);
    pane.setBottom(statusBar.getNode());

    mainLayout.setCenter(pane);

    Scene scene = new Scene(mainLayout);
    // Kept in a field; it is built with the scene, menu builder and main controller.
    sceneController = new FileDropController(menuBarBuilder, mainController, appConfig, scene, stateCoordinator);
    applyStylesheets(scene);

    primaryStage.setScene(scene);

    primaryStage.show();
    // Zoom scaling is set up only after the stage is shown.
    ZoomScaler.init(primaryStage);
    mainLayout.requestLayout();

    primaryStage.setOnCloseRequest(inEvent -> {
      // Consuming the request keeps the window open; closing is left to
      // mainController.applicationExit.
      inEvent.consume();
      mainController.applicationExit();
    });

    // The splash closes only once the main window is on screen.
    closeSplash();

    if (new NetworkDebugConfig(crawlSettings).isNetworkDebug()) {
      // Warns at each startup while network debug is on in the stored settings.
      JavaFXExecutor.INSTANCE.executeNow(
          () -> WarningDialog.showAndWait(primaryStage, "Network Debug Enabled",
              "Network debug is enabled, which has a large impact on performance.\n\nIt's recommended to leave this turned off unless you're reproducing\nan issue for Northwind Labs to investigate.\n\nTo turn network debug off go to Help -> Debug -> Debug Options and\nset \"Network\" to INFO, then restart the SEO" +
                  " Spider."));
    }

    // Update check, licence check and command-line tasks run in this order, after the window is
    // shown.
    checkForUpdates(primaryStage);
    checkLicence(primaryStage);
    runStartupTasks();

    // Set only after every startup step above has run.
    started = true;

    logger.info("App started in {}", startupTimer.getResult());
  }

  private void registerFocusListeners(Stage primaryStage) {
    // Focus and iconified changes are written to the log.
    primaryStage.focusedProperty().addListener((observable, oldValue, newValue) -> logger.info("focus: {}", newValue));
    primaryStage.iconifiedProperty()
        .addListener((observable, oldValue, newValue) -> logger.info("iconified: {}", newValue));
  }

  private void checkForUpdates(Stage inPrimaryStage) {
    UpdateCheckerPreferences updateSettings = new UpdateCheckerPreferences(crawlSettings);

    UpdateChecker updateChecker =
        new UpdateChecker(new UpdateCheckerConfig(appContext.getBootStrapResponse().getSystemInfo(), updateSettings, ApplicationLinks.getLatestVersionUrl(),
            ApplicationLinks.getHomeUrl(), ApplicationLinks::getCheckUpdatesUrl, ApplicationLinks::getDownloadUrl));
    updateChecker.check(new JavaFxUpdateCheckerUI(inPrimaryStage));
  }

  private void checkLicence(Stage inPrimaryStage) {
    JavaFXLicenceStartUpChecker licenceChecker = new JavaFXLicenceStartUpChecker(inPrimaryStage);
    licenceChecker.run(appContext.getLicence(), ApplicationLinks.getLicenceUrl());
  }

  private void setIcons(Stage primaryStage) {
    primaryStage.getIcons().addAll(AppIcons.getImages());
  }

  /**
   * Run one-off startup tasks from the command line arguments.
   */
  private void runStartupTasks() {
    // Without parsed command-line arguments there are no startup tasks.
    if (appContext.getCrawlEngine() == null) {
      return;
    }

    CliArguments cliArguments = appContext.getCrawlEngine();
    StartupOptionHandler optionHandler = new StartupOptionHandler(cliArguments, mainController);
    // The options act on the main controller, so this has to follow its initialise call in
    // buildMainWindow.
    optionHandler.applyOptions();
  }

  private void initSerpHelpers() {
    SERPHelpers.initialize();
  }

  private void configureMacMenuBar(SystemInfo systemInfo, MenuBarBuilder menuBarBuilder) {

    // Don't try to use macOS specific menu features when running GUI tests
    if (SystemUtils.IS_OS_MAC && !GuiTests.areRunning()) {
      MacOsIntegration.install(systemInfo, menuBarBuilder, mainController);
    }
  }

  private void closeSplash() {
    // The splash is closed by a notification to the preloader, not by closing its stage directly.
    notifyPreloader(new SplashScreen.CloseSplashNotification());
  }

  private void registerAuthenticator(Stage inAppWindow) {
    AuthenticationSupport.install(appConfig, new WindowPasswordAuthenticator(inAppWindow));
  }

  private void applyStylesheets(Scene scene) {

    // The main theme sheet goes first so that the font sheet and the theme applied after it take
    // precedence over it.
    scene.getStylesheets().add(SeoSpider.class.getResource("/css/sf_main_theme.css").toExternalForm());
    var fallbacks = appConfig.getSystemConfig().getDebugConfig().isFallbackFontEnabled();
    if (fallbacks) {
      // The debug config picks exactly one of the two font sheets.
      scene.getStylesheets().add(SeoSpider.class.getResource("/css/sf_fallback_font.css").toExternalForm());
    }
    else {
      scene.getStylesheets().add(SeoSpider.class.getResource("/css/sf_main_font.css").toExternalForm());
    }

    SpiderThemeOption themeOption = appConfig.getSystemConfig().getUiConfig().getTheme();
    // The main controller applies the theme chosen in the UI config to the scene.
    mainController.applyTheme(themeOption, scene);
  }

  private static void loadMacFonts() {
    if (SystemUtils.IS_OS_MAC_OSX) {
      // Only on macOS; the font file is loaded at size 20, which makes that font available to
      // JavaFX.
      javafx.scene.text.Font.loadFont("file:/System/Library/Fonts/ArialHB.ttc", 20);
    }
  }

}
