/*
 * Starts the desktop application and builds its main window. main configures logging, the look and
 * feel, the licence, the configuration and a crash handler, then hands a StartupRunnable to the
 * Swing event thread. The constructor builds the results model and spider engine, and lays out the
 * control panel, result tabs, details panel and overview pane in nested split panes. It then runs
 * start-up work in a fixed order: config migration, crash reporting, licence activation,
 * command-line handling, the startup task and system checks.
 */
package seo.spider.ui;

import java.awt.BorderLayout;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Logger;

import seo.spider.startup.ConfigMigrator;
import seo.spider.startup.SystemChecks;
import seo.spider.config.DataStore;
import seo.spider.config.SpiderConfig;
import seo.spider.google.service.GoogleAuthService;
import seo.spider.licence.LicenceInfo;
import seo.spider.licence.LicenceValidator;
import seo.spider.logging.LogSetup;
import seo.spider.tasks.SpiderStartupTask;
import seo.spider.results.CrawlResults;
import seo.spider.spider.SpiderEngine;
import seo.spider.spider.SpiderEngineFactory;
import seo.spider.ui.menu.CrashReportDialog;
import seo.spider.ui.menu.MainWindow;
import seo.spider.util.CrashState;
import seo.spider.util.KnownError;
import seo.spider.util.ErrorReporting;
import seo.spider.util.StartupMonitor;
import seo.spider.util.SystemProperties;
import seo.spider.app.AppInitializer;
import seo.spider.gui.GuiThreadInitializer;

/**
 * The main entry point for the SpiderUI app.
 * <p>
 * Consider this the root of the view, the views root.
 * 
 */
public class SEOSpiderUI extends JFrame {

  /** Our own logger. */
  static final Logger LOGGER = Logger.getLogger(SEOSpiderUI.class);
  private static final long serialVersionUID = 1L;

  private Tabs resultTabs;
  private ResultsUiManager uiManager;

  private DataStore mDataStore;
  private UIConfig mUIConfig;
  private SpiderConfig spiderConfig;
  private CrawlResults results;
  private SpiderEngine spider;
  private StatusBar statusBar;
  private ImageIcon imageIcon;
  private boolean mFullVersionLicenceKeyInstalled;

  private MainWindow mSpiderMenuBar;
  private SpiderControlPanel mSpiderControlPanel;
  private EdtLatencyChecker mEDTLatencyChecker;

  /**
   * Builds the main window and runs the start-up tasks.
   */
  public SEOSpiderUI(String[] args, CrashState crashState, DataStore dataStore, UIConfig uiConfig,
      SpiderConfig spiderConfig, LicenceInfo licenceInfo) {

    // The licence flag is read once; FullVersionSetup changes the config only when it is true, and
    // the same flag later goes to the exit handler and menu bar.
    mFullVersionLicenceKeyInstalled = licenceInfo.isFullVersion();

    mDataStore = dataStore;
    mUIConfig = uiConfig;
    this.spiderConfig = spiderConfig;

    // sort out full version specific stuff here.
    if (mFullVersionLicenceKeyInstalled) {
      new FullVersionSetup().apply(this.spiderConfig);
    }

    /*
     * Begin to instantiate the main classes used in this view.
     */
    GoogleAuthService googleAuthService = new GoogleAuthService(spiderConfig);
    results = new CrawlResults(this.spiderConfig);
    imageIcon = null;
    spider = SpiderEngineFactory.getInstance();
    mEDTLatencyChecker = new EdtLatencyChecker(spider);
    mEDTLatencyChecker.start();

    // The icon must be loaded before createAndShowGUI, which passes imageIcon to MainWindow; if
    // the resource is missing, MainWindow receives null.
    setWindowIcon();
    setApplicationIcons();
    createAndShowGUI(googleAuthService);
    // Everything from here on runs after the window is built; command-line handling in particular
    // calls mSpiderControlPanel and mSpiderMenuBar, which stay null until createAndShowGUI assigns
    // them.
    initGuiThreadComponents();

    // first check if some upgrade of config needs to happen
    new ConfigMigrator(mDataStore).migrate();

    // Show any errors
    checkForCrashes(crashState);

    // try a license install
    new LicenceActivator(licenceInfo).activate();

    /*
     * This may start a crawl or open a file straight away.
     */
    processCliParameters(args);

    /*
     * Do any actions that need to be done when the spider starts up.
     */
    new SpiderStartupTask(spiderConfig, mDataStore).run();

    new SystemChecks(mDataStore, this).run();
  }

  /**
   * A known error takes precedence: its message is shown as a warning and the method returns, so
   * the generic crash dialog never appears in the same start-up. Otherwise, if the previous run
   * crashed, an option dialog offers Save Logs or Ignore.
   */
  private void checkForCrashes(CrashState crashState) {
    KnownError knownError = crashState.getKnownError();

    if (knownError != null) {
      LOGGER.info("Displaying crashed, known error");

      String supportMessage = knownError.getMessage();
      JOptionPane.showMessageDialog(this, new HtmlPane(supportMessage, this), knownError.getTitle(),
          JOptionPane.WARNING_MESSAGE);
      return; // don't open crash dialog
    }

    if (crashState.hasCrashed()) {
      LOGGER.info("Displaying crashed, please email support message");

      String[] buttonTexts = {"Save Logs", "Ignore",};
      String supportMessage =
          "It looks like the Example Crawler crashed last time it ran."
              + "<br /><br />Please save the logs and email them through to "
              + "support@examplecrawler.example so we can fix this."
              + "<br /><br />Including information about what you were doing at the"
              + " time of the crash will help us to fix this faster.";

      int n =
          JOptionPane.showOptionDialog(this, new HtmlPane(supportMessage, this), "Crash Detected",
              JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, buttonTexts,
              buttonTexts[0]);
      // With custom button texts, showOptionDialog returns the index of the chosen button, so
      // YES_OPTION (0) means Save Logs; Ignore gives 1 and closing the dialog gives CLOSED_OPTION
      // (-1), and both do nothing.
      if (n == JOptionPane.YES_OPTION) {
        CrashReportDialog dialog = new CrashReportDialog(this);
        dialog.open();
      }
    }
  }

  private void setWindowIcon() {
    ClassLoader classLoader = ClassLoader.getSystemClassLoader();
    URL imgURL = classLoader.getResource("META-INF/icons/frog_256x256.png");
    if (imgURL != null) {
      imageIcon = new ImageIcon(imgURL);
    } else {
      LOGGER.warn("Failed to load image for config windows");
    }
  }

  private void setApplicationIcons() {
    List<BufferedImage> icons = new LinkedList<BufferedImage>();

    // Each size builds a resource name, for example 32 gives META-INF/icons/frog_32x32.png;
    // missing or unreadable images are logged and skipped, so setIconImages may receive fewer than
    // four images, or none.
    int[] theSizes = {128, 64, 32, 16};
    for (int i = 0; i < theSizes.length; i++) {
      String resourceName = "META-INF/icons/frog_" + theSizes[i] + "x" + theSizes[i] + ".png";
      URL url = ClassLoader.getSystemClassLoader().getResource(resourceName);
      if (url != null) {
        try {
          BufferedImage image = ImageIO.read(url);
          icons.add(image);
        } catch (IOException exception) {
          LOGGER.warn("Failed to load image " + resourceName + " " + exception.toString(), exception);
        }
      } else {
        LOGGER.warn("Failed to load image " + resourceName + " got null");
      }
    }
    setIconImages(icons);
  }

  private final void logCliArguments(String[] args) {
    LOGGER.info("Started with " + args.length + " arguments");

    for (int i = 0; i < args.length; i++) {
      LOGGER.info("argument " + i + " = '" + args[i] + "'");
    }
  }

  private final void logOptions(CommandLine cmd) {
    LOGGER.info("Started with following options:");

    for (Option option : cmd.getOptions()) {
      LOGGER.info(option.getLongOpt() + " " + option.getValue());
    }

  }

  private final void processOptions(CommandLine cmd, String[] args) {
    // The crawl option wins over any other argument: the control panel switches to spider mode and
    // starts on the given URL. Without it, the first raw argument is treated as a file path, so a
    // start with one argument naming a file opens that file.
    if (cmd.hasOption("c")) {
      // spin straight into spider mode
      LOGGER.info("Started with crawl option");

      mSpiderControlPanel.showSpiderMode();
      mSpiderControlPanel.searchUrl(cmd.getOptionValue('c'));
    } else if (args.length > 0) {
      mSpiderMenuBar.openFile(new File(args[0]));
    }

  }

  /**
   * Process CLI parameters.
   * 
   * @param args
   */
  private final void processCliParameters(String[] args) {

    logCliArguments(args);

    Options options = new Options();

    // Defines a single option with short name c and long name crawl that takes a value, so both -c
    // and --crawl are accepted.
    options.addOption("c",
        "crawl",
        true,
        "Start crawling the supplied url on start up (will use your default configuration)");

    try {
      // use the GNU parser to get the supplied options
      CommandLineParser parser = new GnuParser();
      CommandLine cmd = parser.parse(options, args);

      logOptions(cmd);
      processOptions(cmd, args);
    } catch (ParseException e) {
      LOGGER.error("Option parsing failed.  Reason: " + e.getMessage());
    }
  }

  /**
   * Builds components in dependency order: state coordinator and exit handler, then control panel,
   * details panel, results manager and tabs, then the menu bar, which needs most of them. The exit
   * handler and control panel get the menu bar through setters afterwards because it is created
   * after them.
   */
  private final void createAndShowGUI(GoogleAuthService authService) {

    // We're going to manage closing the app manually
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    // With DO_NOTHING_ON_CLOSE Swing does not close the frame itself; closing is left to
    // WindowCloseListener and the ExitHandler it wraps.
    UIStateCoordinator stateCoordinator = new UIStateCoordinator(results);
    final ExitHandler exitHandler = new ExitHandler(stateCoordinator, mFullVersionLicenceKeyInstalled);
    WindowListener windowListener = new WindowCloseListener(exitHandler);
    addWindowListener(windowListener);

    statusBar = new StatusBar();
    mSpiderControlPanel =
        new SpiderControlPanel(this, mUIConfig, spider, spiderConfig, results, statusBar,
            stateCoordinator, authService);
    authService.setControlPanel(mSpiderControlPanel);

    DetailsPanel detailsPanel = new DetailsPanel(spiderConfig);
    uiManager = new ResultsUiManager(mUIConfig, results, this, this);
    resultTabs = new Tabs(results, uiManager, detailsPanel, mSpiderControlPanel);

    PanelBinder bindings = new PanelBinder(resultTabs, detailsPanel);
    mSpiderControlPanel.setPanelBinder(bindings);

    // Add main menu bar.
    mSpiderMenuBar =
        new MainWindow(uiManager, mUIConfig, this, imageIcon, spiderConfig, mSpiderControlPanel,
            mFullVersionLicenceKeyInstalled, mSpiderControlPanel, stateCoordinator, exitHandler, mDataStore, results, authService);

    exitHandler.setMainWindow(mSpiderMenuBar);

    // give the control panel the menu bar
    mSpiderControlPanel.setSpiderMenuBar(mSpiderMenuBar);

    wireUpPlatformSpecificStuff(mSpiderMenuBar);

    // A zero minimum size lets the divider collapse the details panel completely; the overview
    // pane gets the same treatment below.
    detailsPanel.setMinimumSize(DpiScaler.dimension(0, 0));
    // Tabs above, details panel below.
    JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, resultTabs, detailsPanel);
    mainSplit.setOneTouchExpandable(true);
    mainSplit.setContinuousLayout(true);
    // Resize weight 0.5 shares extra height equally between tabs and details; the outer split's
    // 0.75 gives three quarters of extra width to the left side, so 400 extra pixels become 300
    // for tabs and details and 100 for the overview.
    mainSplit.setResizeWeight(0.5);

    CrawlOverviewPane overviewPane = new CrawlOverviewPane(mUIConfig, results, resultTabs);
    overviewPane.setMinimumSize(DpiScaler.dimension(0, 0));
    JSplitPane overviewSplit =
        new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainSplit, overviewPane);
    overviewSplit.setOneTouchExpandable(true);
    overviewSplit.setContinuousLayout(true);
    overviewSplit.setResizeWeight(0.75);

    resultTabs.setCrawlOverviewTreeSelectionMgr(overviewPane.getTreeSelectionManager());

    setJMenuBar(mSpiderMenuBar.getMenuBar());

    getContentPane().add(mSpiderControlPanel, BorderLayout.PAGE_START);
    getContentPane().add(overviewSplit, BorderLayout.CENTER);
    getContentPane().add(statusBar, BorderLayout.PAGE_END);

    stateCoordinator.register(detailsPanel);
    stateCoordinator.register(results);
    stateCoordinator.register(resultTabs);
    stateCoordinator.register(overviewPane);
    stateCoordinator.refresh();

    // The layout is restored before setVisible, so the frame first appears with the stored split
    // positions rather than the defaults.
    LayoutRestorer restorer =
        new LayoutRestorer(this, mainSplit, overviewSplit, overviewPane.getTopPane(),
            overviewPane.getBottomPane(), mUIConfig);
    restorer.restore();

    this.setVisible(true);
  }

  private final void initGuiThreadComponents() {
    GuiThreadInitializer.init();
  }

  private static void wireUpPlatformSpecificStuff(MainWindow menuBar) {
    if (OsChecks.isMacOs()) {
      MacOSXSpecificCode.wireUpMacWindowEvents(menuBar);
    }
  }

  /**
   * Start-up order matters: logging is configured first so later steps can log, the look and feel
   * is set before any Swing component exists, and the uncaught exception handler is installed
   * before the window is built on the event thread. Any throwable, including checked exceptions
   * from setLookAndFeel, is rethrown unchanged through sneakyThrow.
   */
  public static void main(final String[] args) {

    try {

      LogSetup.configure();

      LOGGER.info("Application Started");

      addShutdownHook();

      final DataStore dataStore = new DataStore();

      final UIConfig uiConfig = new UIConfig(dataStore);
      if (uiConfig.useSystemLookAndFeel(Boolean.valueOf(false))) {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }

      LOGGER.info("Look and feel: " + UIManager.getLookAndFeel());

      LicenceInfo licenceInfo = new LicenceValidator().validate();
      final SpiderConfig spiderConfig = new SpiderConfig(dataStore, licenceInfo.isFullVersion());

      SystemProperties.apply(spiderConfig.getSystemProperties());

      AppInitializer.init(spiderConfig);

      JavaFXUtils.initialize();

      ErrorReporting.init();

      final CrashState crashState = new CrashState();
      // CrashState becomes the handler for exceptions no thread catches, and the same object goes
      // to the constructor, which asks it about a previous crash.
      Thread.setDefaultUncaughtExceptionHandler(crashState);

      SwingUtilities.invokeLater(new StartupRunnable(args,
          crashState, dataStore, uiConfig, spiderConfig, licenceInfo));

      StartupMonitor.markStarted();

    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void addShutdownHook() {
    Thread exitLogger = new Thread(new ExitLogRunnable());
    exitLogger.setName("exitlogger");
    Runtime.getRuntime().addShutdownHook(exitLogger);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is unchecked under erasure,
    // so any Throwable is thrown as it is while the compiler sees no checked exception; the return
    // type only lets callers write throw sneakyThrow(t), and the method never returns.
    throw (T) thrown;
  }

}
