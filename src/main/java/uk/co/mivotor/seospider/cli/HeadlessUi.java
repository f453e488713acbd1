package uk.co.mivotor.seospider.cli;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ConfigManager;
import seo.spider.eula.PreferenceEulaDataAccess;
import seo.spider.ui.BrowserInitializer;
import seo.spider.ui.SpiderContext;

import uk.co.mivotor.seospider.StartupTask;
import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.app.StartupException;

/**
 * The start-up steps when running without a user interface: nothing is shown, problems are logged
 * or end the run with a {@link CliException}.
 */
public class HeadlessUi extends StartupTask {

    private static final Logger logger = LogManager.getLogger(HeadlessUi.class);

    public HeadlessUi(SpiderContext inContext) {
        super(inContext);
    }

    @Override
    protected void checkEula() {
        // There is no window to show the licence agreement in: it must have been accepted in the user interface
        if (!new PreferenceEulaDataAccess(appContext.getDefaultConfigStore()).acceptedCurrentVersion()) {
            throw new CliException("The end user licence agreement has not been accepted. Please start the user interface and accept it first");
        }
    }

    @Override
    protected void initChromium() {
        if (!BrowserInitializer.initialiseBrowser(appContext)) {
            logger.error("Failed to initialise the embedded browser, Javascript rendering will be disabled");
        }
    }

    @Override
    protected void cleanUpJavaFx() {
        // No JavaFX cache is created when running headless
        logger.debug("Headless: no JavaFX clean up");
    }

    @Override
    protected void loadDefaultConfig() {
        ConfigManager configManager = new ConfigManager();
        configManager.loadDefault(appContext.getCrawlConfig());
        ConfigManager.ensureRenderingSupported(appContext.getCrawlConfig().getCrawlConfig());
    }

    @Override
    protected void loadConfig(String arg) {
        // Load config if specified on command line, only with a valid licence
        if (appContext.getLicence().isValidAndActive()) {
            try {
                new ConfigManager().loadFromFile(new File(arg), appContext.getCrawlConfig());
                ConfigManager.ensureRenderingSupported(appContext.getCrawlConfig().getCrawlConfig());
            } catch (IOException | ClassNotFoundException e) {
                logger.error(arg + " config load failed", e);
                throw new CliException("Unable to load config file " + arg + ": " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    protected void checkCrashes() {
        logger.debug("Headless: previous crashes are not reported");
    }

    @Override
    protected void checkDbStorage() {
        logger.debug("Headless: db storage directory is checked when the crawl is stored");
    }

    @Override
    protected void showApiError(String inErrorForStartup) {
        logger.error("API Error: Failed to connect to {}", inErrorForStartup);
    }

    @Override
    protected void connectApi(String inApiError) {
        logger.info("Connecting api {}", inApiError);
    }

    @Override
    protected void validateCrawlFile() {
        // A crawl file given without any options must be a valid path
        CliArguments arguments = appContext.getCrawlEngine();
        if (arguments.getOptions().isEmpty() && !arguments.getArguments().isEmpty()) {
            String filePath = arguments.getArguments().get(0);
            try {
                Paths.get(filePath);
            } catch (InvalidPathException e) {
                throw new StartupException("Unable to open Crawl file " + filePath);
            }
        }
    }
}
