/*
 * Supplies the JavaFX versions of the startup steps declared by StartupTask, each of which first
 * posts a message to the shared splash progress shower and then does its work against the
 * appContext inherited from the superclass. Dialogs are raised through
 * JavaFXExecutor.INSTANCE.executeNow and owned by the splash stage, so they appear over the splash
 * screen while the main window does not yet exist. MainApp calls countExpectedProgress before the
 * context is created, so the splash knows how many notifications to expect. The number it returns
 * has to track the notifyProgress calls made here, including the single one per API. Failures
 * either show a dialog and let startup go on (browser, API) or throw StartupException (crawl
 * file).
 */
package uk.co.mivotor.seospider.ui;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.List;

import javafx.stage.Stage;

import org.apache.commons.cli.Option;
import org.apache.commons.lang3.StringUtils;

import seo.spider.eula.PreferenceEulaDataAccess;
import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderStorageConfig;
import seo.spider.config.CrashCheckSettings;
import seo.spider.spider.browser.BrowserEngineInitializer;
import seo.spider.ui.BrowserInitializer;
import seo.spider.ui.DatabaseDirectoryErrorHandler;
import seo.spider.ui.SpiderContext;
import seo.spider.ui.ConfigManager;

import seo.spider.ChromiumErrorHandler;
import seo.spider.urls.ApplicationLinks;
import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.StartupTask;
import uk.co.mivotor.utils.app.StartupException;
import uk.co.mivotor.utils.crashchecker.JavaFXCrashChecker;
import uk.co.mivotor.utils.eula.EulaChecker;
import uk.co.mivotor.utils.eula.JavaFxEulaUI;
import uk.co.mivotor.utils.ui.components.SplashScreenProgressShower;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.JavaFXHelpers;
import uk.co.mivotor.utils.ui.javafx.SendLogsDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;

public class JavaFxStartup extends StartupTask {

  /**
   * Stage of the splash screen (MainApp passes SplashScreen.getStage()); it owns every dialog,
   * config manager and checker built here.
   */
  private final Stage stage;
  /**
   * Shared with MainApp, which sets the expected total and posts its own final message on the same
   * instance.
   */
  private final SplashScreenProgressShower splashProgress;

  public JavaFxStartup(SpiderContext inContext, Stage inStage, SplashScreenProgressShower inProgressShower) {
    super(inContext);
    stage = inStage;
    splashProgress = inProgressShower;
  }

  /**
   * Number of splash progress notifications expected during startup
   */
  public static long countExpectedProgress(CliArguments inCliArguments) {
    // Options that stand for an API connection; each one given on the command line produces one
    // connectApi notification.
    List<Option> apiOptions = CliOptions.getApiOptions();
    // Counts entries of the parsed option list that are API options, so an API option listed twice
    // counts twice.
    long countForEachApi = inCliArguments.getOptions().stream().filter(apiOptions::contains).count();

    // A fixed number of startup steps, plus one notification for each API given
    return 8 + countForEachApi;
  }

  @Override
  protected void checkEula() {
    splashProgress.notifyProgress("EULA check");
    // The EULA checker keeps its acceptance state in the default preference store, asks through a
    // JavaFX UI owned by the splash stage and is handed the shutdown control from the bootstrap
    // response.
    JavaFXExecutor.INSTANCE.executeNow(() -> new EulaChecker(new PreferenceEulaDataAccess(appContext.getDefaultConfigStore()), new JavaFxEulaUI(stage),
        appContext.getBootStrapResponse()
            .getShutdownControl()).check());
  }

  @Override
  protected void initChromium() {
    splashProgress.notifyProgress("Initialising Chromium");

    // JS rendering - initialise embedded browser, show error if fail
    if (!isBrowserInitialised()) {
      // The dialog shows the help link, the browser engine's error log joined with the platform
      // line separator and the system info. It ignores the dialog's result callback.
      JavaFXExecutor.INSTANCE.executeNow(
          () -> SendLogsDialog.showWithExpandableContent(stage,
              "Error Initialising Embedded Browser", "Failed to initialise the embedded browser, Javascript rendering will be disabled.<br /><br />For more information see <a href=" +
                  ApplicationLinks
                      .getEmbeddedBrowserHelpUrl() + ">here.</a>", ignored -> {}, StringUtils.join(BrowserEngineInitializer.getErrorLog(),
                  System.getProperty("line.separator")), appContext
                  .getBootStrapResponse()
                  .getSystemInfo(), "seo_spider_logs"));
    }
  }

  @Override
  protected void cleanUpJavaFx() {
    splashProgress.notifyProgress("Cleaning up JavaFX");
    // JavaFx directory - ONLY if only instance remove
    if (appContext.getBootStrapResponse().getOneInstanceChecker().isOnlyInstance()) {
      JavaFXHelpers.cleanUpJavaFxCacheDir(appContext.getBootStrapResponse().getSystemInfo().getProjectProperties());
    }
  }

  @Override
  protected void loadDefaultConfig() {
    splashProgress.notifyProgress("Loading default config");
    // The crawl config held by the context becomes the active config for the new manager.
    ConfigManager manager = new ConfigManager(stage);
    manager.setActiveConfig(appContext.getCrawlConfig());
  }

  @Override
  protected void loadConfig(String arg) {
    splashProgress.notifyProgress("Loading config");
    // Load config if specified on command line, only with a valid licence
    if (appContext.getLicence().isValidAndActive()) {
      ConfigManager configManager = new ConfigManager(stage);
      // The file is read into the context's existing crawl config object rather than a new one, so
      // later readers of appContext.getCrawlConfig() see the loaded values.
      configManager.loadConfig(new File(arg), appContext.getCrawlConfig());
    }
  }

  @Override
  protected void checkCrashes() {
    splashProgress.notifyProgress("Checking for previous crashes");

    // Errors from the embedded browser's package are routed to ChromiumErrorHandler. This
    // registration happens even when the crash check itself is skipped.
    appContext.getBootStrapResponse().getCrashHandler().addErrorHandler("com.teamdev.jxbrowser.chromium", ChromiumErrorHandler::handle);
    // Check for a previous crash on startup, as the only instance: a running one keeps the crash marker
    JavaFXCrashChecker crashChecker =
        new JavaFXCrashChecker(appContext.getBootStrapResponse().getCrashHandler(), stage, "seo_spider_logs",
            new CrashCheckSettings(appContext.getDefaultConfigStore()),
            splashProgress::notifyProgress);
    if (appContext.getBootStrapResponse().getOneInstanceChecker().isOnlyInstance()) {
      JavaFXExecutor.INSTANCE.executeNow(crashChecker::checkForCrashes);
    }
  }

  @Override
  protected void checkDbStorage() {
    splashProgress.notifyProgress("Checking db storage directory");

    SpiderStorageConfig storageConfig = appContext.getCrawlConfig().getSystemConfig().getStorageConfig();

    // Only database storage mode checks the storage directory; any other mode just posts the
    // progress message.
    if (storageConfig.getMode() == CrawlerStorageMode.DB) {
      DatabaseDirectoryErrorHandler errorHandler =
          new DatabaseDirectoryErrorHandler(storageConfig, appContext.getBootStrapResponse().getShutdownControl(),
              stage);
      // The handler holds the shutdown control and the splash stage, so a disk space problem can
      // be reported over the splash screen.
      errorHandler.checkDiskSpace();
    }
  }

  @Override
  protected void showApiError(String inErrorForStartup) {
    // Blocks in a modal error dialog whose message appends the given text to "Failed to connect to
    // ".
    JavaFXExecutor.INSTANCE.executeNow(() -> ErrorDialog.showAndWait(stage, "API Error", "Failed to connect to " +
        inErrorForStartup));
  }

  @Override
  protected void connectApi(String inApiError) {
    // Posts only a progress message; this is the one notification per API that
    // countExpectedProgress adds to its total.
    splashProgress.notifyProgress("Connecting api " + inApiError);
  }

  @Override
  protected void validateCrawlFile() {
    // A crawl file given without any options must be a valid path
    boolean fileParamNotArgument = appContext.getCrawlEngine().getOptions().isEmpty() && !appContext.getCrawlEngine().getArguments().isEmpty();
    if (fileParamNotArgument) {
      // Only the first positional argument is treated as the crawl file.
      String filePath = appContext.getCrawlEngine().getArguments().get(0);
      try {
        // Paths.get checks only that the string can form a path for this file system; a
        // well-formed path to a missing file passes.
        Paths.get(filePath);
      }
      catch (InvalidPathException e) {
        String errorMessage = "Unable to open Crawl file " + filePath + "\n";
        // The advice names the menu that fits the storage mode: Import for database storage, Open
        // otherwise.
        if (appContext.getCrawlConfig().getSystemConfig().getStorageConfig().getMode() == CrawlerStorageMode.DB) {
          errorMessage += "Please use the File->Import menu";
        }
        else {
          errorMessage += "Please use the File->Open menu";
        }
        // Aborts startup with the built message. MainApp.init turns a StartupException raised
        // while it bootstraps into an error dialog and exit code 1.
        throw new StartupException(errorMessage);
      }
    }
  }

  private boolean isBrowserInitialised() {
    // Has the side effect of initialising the embedded browser for the given context.
    return BrowserInitializer.initialiseBrowser(appContext);
  }

}
