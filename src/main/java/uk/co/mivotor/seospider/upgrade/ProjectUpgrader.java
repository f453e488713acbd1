/*
 * Base class for version-specific project upgrades, chosen by create() from the project's major
 * version. upgradeBeforeImport runs the subclass's performUpgrade on the project files, then
 * rewrites the project metadata. Later, when needsUpgrade says so, upgradeResults or
 * upgradeStoredResults reprocesses every done URL through an SEO element processor. upgradeResults
 * works on a ResultsManager that has already been loaded, and upgradeStoredResults on results
 * opened from disk. A marker file exists while that reprocessing runs.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsContext;
import seo.spider.results.ResultsManager;
import seo.spider.results.SeoElementProcessor;
import seo.spider.spider.SpiderResults;
import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.SerialisedDataStore;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Provides methods to upgrade a project from an older version.
 */
public abstract class ProjectUpgrader {
    private static final Logger logger = LogManager.getLogger(ProjectUpgrader.class);
    protected final SoftwareVersion version;
    protected final File file;
    protected final Consumer<Progress> progressConsumer;
    private final SpiderConfig config;
    /**
     * Static hook run at the start of upgradeBeforeImport. It does nothing unless replaced.
     */
    private static Runnable testRunnable = () -> {};

    protected ProjectUpgrader(
            SoftwareVersion version,
            SpiderConfig config,
            File file,
            Consumer<Progress> progressConsumer) {
        this.version = version;
        this.file = file;
        this.config = config;
        this.progressConsumer = progressConsumer;
    }

    public static ProjectUpgrader create(
            SoftwareVersion version,
            SpiderConfig config,
            File file,
            Consumer<Progress> progressConsumer) {
        ProjectUpgrader upgrader;
        // Major versions 12, 13 and 14 each get their own upgrader; every other version gets the
        // no-op upgrader.
        switch (version.getMajorVersion()) {
            case 12:
                upgrader = new DatabaseUpgrader(version, config, file, progressConsumer);
                break;
            case 13:
                upgrader = new Version13DbUpgrade(version, config, file, progressConsumer);
                break;
            case 14:
                upgrader = new Version142DbUpgrade(version, config, file, progressConsumer);
                break;
            default:
                upgrader = new NoOpProjectUpgrader(version, config, file, progressConsumer);
        }
        return upgrader;
    }

    public final void upgradeBeforeImport() {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        testRunnable.run();
        performUpgrade();
        // Reached only when performUpgrade returns normally, so the metadata is not rewritten
        // after a failed upgrade.
        SerialisedDataStore.writeMetadata(file.getAbsolutePath());
        logger.info(() -> "Pre Import upgrade completed in " + stopWatch.getResult());
    }

    public void upgradeResults(ResultsManager results) {
        // Works on the CRAWL storage and the manager's own SEO elements holder, so it must run
        // after the project has been loaded into results.
        if (needsUpgrade()) {
            transformResults(results.getStorage(CrawlStorageType.CRAWL),
                    results.getSeoElementsHolder());
        }
    }

    public void upgradeStoredResults() {
        // Opens the stored crawl from disk, transforms it with a processor bound to that context,
        // then releases the storage.
        if (needsUpgrade()) {
            ResultsContext context = openStoredResults();
            transformResults(context, new SeoElementProcessor(() -> context));
            context.getStorage().release();
        }
    }

    abstract void performUpgrade();

    abstract boolean needsUpgrade();

    private void transformResults(ResultsContext res, SeoElementProcessor seoElementsHolder) {
        // The marker is created before processing and deleted only after the depth stats are
        // refreshed, so an exception in between leaves it in place.
        UpgradeMarker.createMarker(file);

        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // All elements are reset first, so they are rebuilt only from the URLs processed below.
        seoElementsHolder.resetAll();
        SpiderResults spiderResults = res.getRunState();
        RateLimitedMessageForwarder<Progress> progressForwarder
                = new RateLimitedMessageForwarder<>(progressConsumer, 500);
        int count = 0;
        int sessionUrlCount = spiderResults.getDoneUrls().size();
        for (Map.Entry<String, UrlRecord> entry : spiderResults.getDoneUrls().entrySet()) {
            UrlRecord spiderUrl = entry.getValue();
            // The record is looked up again by its own URL in the done map before processing.
            seoElementsHolder.processUrl(spiderResults.getDoneUrls().get(spiderUrl.getUrl()));
            count++;
            // The fraction of URLs done; for example, 250 of 1,000 gives 0.25. An empty done map
            // skips the loop, so there is no division by zero.
            float progress = (float) count / sessionUrlCount;
            String msg = String.format("Transforming DB to latest version. URL %s of %s%n%n",
                    NumberFormat.USER.format(count), NumberFormat.USER.format(sessionUrlCount));
            progressForwarder.forward(() -> new Progress(progress, msg));
        }
        progressForwarder.forward(() -> new Progress("Rebuilding depth map"));
        spiderResults.refreshDepthStats();
        // Flushing delivers the last throttled message, here the depth-map notice.
        progressForwarder.flush();
        UpgradeMarker.deleteMarker(file);
        logger.info(() -> "Post Import upgrade completed in " + stopWatch.getResult());
    }

    @SneakyThrows
    private SpiderConfigPersistableState readConfig() {
        SpiderConfigPersistableState config;
        try (ObjectInputStream stream = SerialisedDataStore.openInputStream(file, "spiderconfig")) {
            config = (SpiderConfigPersistableState) stream.readObject();
        }
        return config;
    }

    private ResultsContext openStoredResults() {
        // Builds a crawl context for the project folder name, gives it the saved config, restores
        // the run state and loads encoded URLs with progress throttled at 250.
        ResultsContext res = ResultsContext.createForCrawl(config, file.getName());
        res.setConfig(readConfig());
        SpiderResults spiderResults = SpiderResults.restore(config, res);
        spiderResults.loadEncodedUrls(new RateLimitedMessageForwarder<>(progressConsumer, 250));
        return res;
    }
}
