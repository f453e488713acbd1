package uk.co.mivotor.seospider;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.cli.Option;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.SpiderContext;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.CliOptions;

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
    checkDbStorage();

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
    Map<Option, ApiSource> sources = new LinkedHashMap<>();
    sources.put(CliOptions.useGoogleAnalytics, inApiManager.getGaManager());
    sources.put(CliOptions.useGoogleSearchConsole, inApiManager.getGscManager());
    sources.put(CliOptions.usePagespeed, inApiManager.getPageSpeedApi());
    sources.put(CliOptions.useMajestic, inApiManager.getMajesticApi());
    sources.put(CliOptions.useAhrefs, inApiManager.getAhrefsApi());
    sources.put(CliOptions.useMozscape, inApiManager.getMozApi());
    for (Map.Entry<Option, ApiSource> entry : sources.entrySet()) {
      Optional<List<String>> values = inArguments.getOptionValues(entry.getKey());
      if (values.isPresent()) {
        ApiSource source = entry.getValue();
        connectApi(source.getServiceName());
        source.initialize();
        if (!source.isConnected()) {
          logger.warn("Could not connect {}", source.getServiceName());
          showApiError(source.getServiceName());
        }
      }
    }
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
