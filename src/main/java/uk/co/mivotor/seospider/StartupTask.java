package uk.co.mivotor.seospider;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderStorageConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.SpiderContext;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;

/**
 * The steps the program takes between parsing its arguments and showing its window (or running
 * headless): each front end says how a step is shown, this class says in which order they run and
 * fills the context with the crawl config, the results and the API sources.
 */
public abstract class StartupTask {

  private static final Logger logger = LogManager.getLogger(StartupTask.class);

  protected final SpiderContext appContext;

  protected StartupTask(SpiderContext inContext) {
    appContext = inContext;
  }

  public void run() {
    CliArguments arguments = appContext.getCrawlEngine();
    checkEula();
    checkCrashes();
    cleanUpJavaFx();

    appContext.setCrawlConfig(new SpiderConfig(appContext.getDefaultConfigStore(), appContext.getLicence().isValidAndActive()));
    loadDefaultConfig();
    arguments.getOptionValues(CliOptions.config).ifPresent(values -> loadConfig(values.get(0)));
    // The databases go to the folder chosen in the storage settings; what a killed run left there is
    // removed, unless another instance is running and may still use it
    SpiderStorageConfig storageConfig = appContext.getCrawlConfig().getSystemConfig().getStorageConfig();
    if (storageConfig.hasDatabaseDir()) {
      AppPaths.setDatabasePath(storageConfig.getDatabaseDir());
      // a chosen folder not made yet is made now, as the database would make it, so its free space is measured
      new File(storageConfig.getDatabaseDir()).mkdirs();
    }
    checkDbStorage();
    if (appContext.getBootStrapResponse().getOneInstanceChecker().isOnlyInstance()) {
      CrawlFiles.deleteClosedProjects();
    }

    ApiManager.enableMockMode(arguments.hasOption(CliOptions.mockApis));
    ResultsManager results = new ResultsManager(appContext.getCrawlConfig());
    appContext.setResults(results);
    ApiManager apiManager = new ApiManager(appContext.getCrawlConfig(), results);
    appContext.setApiService(apiManager);
    connectApis(arguments, apiManager);

    initChromium();
    validateCrawlFile();
  }

  private void connectApis(CliArguments inArguments, ApiManager inApiManager) {
    // Connects the APIs named on the command line with their saved credentials; a failure ends
    // the startup with a StartupException.
    ApiConnectors.connect(appContext, this::showApiError, this::connectApi);
  }

  protected abstract void checkEula();

  protected abstract void initChromium();

  protected abstract void cleanUpJavaFx();

  protected abstract void loadDefaultConfig();

  protected abstract void loadConfig(String inConfigFile);

  protected abstract void checkCrashes();

  protected abstract void checkDbStorage();

  protected abstract void showApiError(String inApiName);

  protected abstract void connectApi(String inApiName);

  protected abstract void validateCrawlFile();
}
