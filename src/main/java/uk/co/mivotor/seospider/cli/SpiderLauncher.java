/*
 * Drives a headless crawl from the command line. start initialises the application, builds a
 * SpiderContext with a HeadlessUi and constructs the launcher; the constructor creates the spider
 * control, resolves the output and Drive folders and the export format, and registers one handler
 * per crawl or export option. processExports then validates each handler whose option is present
 * and throws all messages together, and only after that creates the output directory and executes
 * the handlers in registration order. Completion crosses threads through a zero-permit semaphore
 * that markReady or fail release and waitForCompletion blocks on.
 */
package uk.co.mivotor.seospider.cli;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Semaphore;

import org.apache.commons.cli.Option;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.auth.AuthenticatorRegistry;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderControl;
import seo.spider.spider.SpiderManager;
import seo.spider.time.StopWatch;
import seo.spider.util.AppBootstrap;
import seo.spider.ui.BootStrapConfigBundle;
import seo.spider.ui.ReportExporter;
import seo.spider.ui.ReportSaveLocations;
import seo.spider.ui.SpiderContext;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.menu.MenuTreeBuilder;
import seo.spider.ui.menu.ReportMenuBuilder;
import seo.spider.util.AppInitializer;

import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.seospider.cli2.CliHandler;
import uk.co.mivotor.seospider.cli2.CrawlFileExportHandler;
import uk.co.mivotor.seospider.cli2.ImageSitemapHandler;
import uk.co.mivotor.seospider.cli2.MenuTabExportHandler;
import uk.co.mivotor.seospider.cli2.ReportExportHandler;
import uk.co.mivotor.seospider.cli2.SeoElementExportHandler;
import uk.co.mivotor.seospider.cli2.SingleUrlCrawlHandler;
import uk.co.mivotor.seospider.cli2.SitemapHandler;
import uk.co.mivotor.seospider.cli2.UrlListFileHandler;
import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.google.service.GoogleDriveUtilities;
import uk.co.mivotor.utils.io.SFFileUtils;

public class SpiderLauncher {

    private static final Logger logger = LogManager.getLogger(SpiderLauncher.class);

    final SpiderContext context;

    private final String outputDirectory;
    private final String exportFormat;
    private final String driveAccount;
    private final String driveFolder;

    /* Released by markReady or fail, awaited by waitForCompletion */
    private final Semaphore completion;
    private final SpiderControl spiderControl;
    private final ReportSaveLocations reportExporter;
    /**
     * Insertion order is the order in which handlers are validated and executed: crawl, crawl
     * list, save crawl, tabs, bulk exports, reports, then the two sitemaps.
     */
    private final LinkedHashMap<Option, CliHandler> exportActions = new LinkedHashMap<>();

    private String errorMessage; // error message to throw as a CliException on call to waitForCompletion, null indicates no error

    private SpiderLauncher(SpiderContext context) {
        this.context = context;
        // Starts with no permits, so waitForCompletion blocks even if it is called before the
        // crawl has begun.
        completion = new Semaphore(0);
        SpiderCallbacks callbacks = new SpiderCallbacks(this, context.getCrawlConfig());
        spiderControl = SpiderManager.create(context.getApiService(), context.getResults(), callbacks, context.getBootStrapResponse().getSystemInfo(), context.getCrawlConfig());

        CliArguments cliArguments = context.getCrawlEngine();
        // Throws CliException when the folder does not exist; the directory itself, including any
        // timestamped subfolder, is only created later in processExports.
        outputDirectory = resolveOutputDirectory(cliArguments);
        logger.info("Output directory: {}", outputDirectory);
        // Uses the lowercased first value and defaults to csv; e.g. '--export-format XLSX' gives
        // 'xlsx'.
        exportFormat = cliArguments.getOptionValues(CliOptions.exportFormat).map(strings -> strings.get(0).toLowerCase()).orElse("csv");
        driveAccount = cliArguments.getOptionValues(CliOptions.googleDriveAccount).map(strings -> strings.get(0)).orElse(null);
        // Runs after context is assigned because it reads the task and project names through
        // getOptionValue.
        driveFolder = resolveDriveFolder(cliArguments);
        reportExporter = new ReportSaveLocations(new ReportSaveCallbacks(this), context.getResults(), outputDirectory, exportFormat, driveAccount, driveFolder);
        AuthenticatorRegistry.register(this.context.getCrawlConfig(), new NoAuthenticationProvider());
        registerExporters();
    }

    public static SpiderLauncher start(String[] args) {
        // Create launcher instance
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        AppInitializer.initialize();
        BootStrapConfigBundle bundle = AppBootstrap.bootstrap();
        SpiderContext context = SeoSpider.createContext(SeoSpider.parseArguments(args), bundle,
                HeadlessUi::new);
        SpiderLauncher launcher = new SpiderLauncher(context);

        logger.info("App started in {}", stopWatch.getResult());
        launcher.processExports();

        return launcher;
    }

    public SpiderContext getContext() {
        return context;
    }

    public SpiderControl getSpiderControl() {
        return spiderControl;
    }

    public SpiderConfig getConfig() {
        return context.getCrawlConfig();
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public String getExportFormat() {
        return exportFormat;
    }

    public String getDriveAccount() {
        return driveAccount;
    }

    public String getDriveFolder() {
        return driveFolder;
    }

    public ResultsManager getResultsStore() {
        return context.getResults();
    }

    public ReportExporter getReportExporter() {
        return reportExporter;
    }

    public String getTaskName() {
        return getOptionValue(CliOptions.taskName);
    }

    public String getProjectName() {
        return getOptionValue(CliOptions.projectName);
    }

    public boolean isOverwrite() {
        return context.getCrawlEngine().hasOption(CliOptions.overwrite);
    }

    public MenuTreeBuilder createViewModel(ReportExporter exporter) {
        return new MenuTreeBuilder(exporter, context.getCrawlConfig().getState());
    }

    public ReportMenuBuilder createModeView(ReportExporter exporter) {
        // The mode is decided once here, SPIDER when --crawl is present and LIST otherwise, and
        // the supplier returns that captured value each time.
        SpiderMode mode = context.getCrawlEngine().getOptionValues(CliOptions.crawlUrl).isPresent()
                ? SpiderMode.SPIDER
                : SpiderMode.LIST;

        return new ReportMenuBuilder(exporter, () -> mode);
    }

    public void waitForCompletion() {
        // acquireUninterruptibly ignores thread interrupts, so this returns only after a release;
        // each call consumes one permit.
        completion.acquireUninterruptibly();
        if (errorMessage != null) {
            throw new CliException(errorMessage);
        }
    }

    /* Indicate a successful launch */
    public void markReady() {
        // Clears any earlier failure message before releasing, so the waiting thread sees success.
        errorMessage = null;
        completion.release();
    }

    /* Indicate a failed launch, the errorMessage will be thrown as a CliException on the Thread that called waitForCompletion */
    public void fail(String errorMessage) {
        // Null is rejected because a null errorMessage is what waitForCompletion reads as success.
        this.errorMessage = Objects.requireNonNull(errorMessage);
        completion.release();
    }

    private String getOptionValue(Option option) {
        // Returns an empty string rather than null when the option is absent; resolveDriveFolder
        // depends on this because List.of rejects nulls, and it drops the empty entries
        // afterwards.
        String name = "";
        Optional<List<String>> value = context.getCrawlEngine().getOptionValues(option);
        if (value.isPresent()) {
            name = value.get().get(0);
        }
        return name;
    }

    private void processExports() {
        CliArguments cliArguments = context.getCrawlEngine();
        List<String> errors = new ArrayList<>();

        // Validate
        for (Map.Entry<Option, CliHandler> entry : exportActions.entrySet()) {
            Optional<List<String>> value = cliArguments.getOptionValues(entry.getKey());
            // Every present handler is validated before any of them runs, and their messages are
            // joined one per line into a single CliException.
            if (value.isPresent()) {
                errors.addAll(entry.getValue().validate(value.get()));
            }
        }
        if (!errors.isEmpty()) {
            String error = StringUtils.join(errors, System.lineSeparator());
            throw new CliException(error);
        }

        // Run
        SFFileUtils.createDirectoriesQuietly(outputDirectory);
        for (Map.Entry<Option, CliHandler> entry : exportActions.entrySet()) {
            Optional<List<String>> value = cliArguments.getOptionValues(entry.getKey());
            if (value.isPresent()) {
                entry.getValue().execute(value.get());
            }
        }
    }

    private String resolveOutputDirectory(CliArguments arguments) {
        // Defaults to the absolute path of the current working directory, since new File("")
        // resolves against it.
        String folder = arguments.getOptionValues(CliOptions.outputFolder).map(strings -> strings.get(0)).orElse(new File("").getAbsolutePath());
        if (!SFFileUtils.fileExists(folder)) {
            throw new CliException("Directory does not exist: " + folder);
        }

        if (arguments.hasOption(CliOptions.timestampedOutput)) {
            folder = timestampedFolder(folder);
        }
        return folder;
    }

    private String resolveDriveFolder(CliArguments arguments) {
        // The parts are the Drive root folder name, the project name and the task name; empty ones
        // are dropped, so project 'Shop' with no task gives the root name, a separator and 'Shop'.
        List<String> projectList = new ArrayList<>(List.of(GoogleDriveUtilities.getSpiderDriveFolderName(), getProjectName(), getTaskName()));
        projectList.removeIf(String::isEmpty);

        String folderPath = String.join(File.separator, projectList);
        if (arguments.hasOption(CliOptions.timestampedOutput)) {
            folderPath = timestampedFolder(folderPath);
        }
        return folderPath;
    }

    private String timestampedFolder(String folder) {
        // Appends a stamp with one-second resolution as a subfolder; if that path exists it tries
        // suffixes _1, _2 and so on, e.g. it returns '<stamp>_2' when '<stamp>' and '<stamp>_1'
        // both exist.
        String format = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
        String timestampedFolder = folder + File.separator + format;
        String candidate = timestampedFolder;
        int i = 0;
        while (SFFileUtils.fileExists(candidate)) {
            i++;
            candidate = timestampedFolder + "_" + Integer.toString(i);
        }
        return candidate;
    }

    private void registerExporters() {
        exportActions.put(CliOptions.crawlUrl, new SingleUrlCrawlHandler(this));
        exportActions.put(CliOptions.crawlList, new UrlListFileHandler(this));
        exportActions.put(CliOptions.saveCrawl, new CrawlFileExportHandler(this));
        exportActions.put(CliOptions.exportTabs, new SeoElementExportHandler(this));
        exportActions.put(CliOptions.bulkExport, new MenuTabExportHandler(this));
        exportActions.put(CliOptions.saveReport, new ReportExportHandler(this));
        exportActions.put(CliOptions.createSitemap, new SitemapHandler(this));
        exportActions.put(CliOptions.createImagesSitemap, new ImageSitemapHandler(this));
    }
}
