/*
 * Connects a headless crawl to its launcher. Progress, status, messages and performance are only
 * logged. The crawl completing or the crawl file being saved calls markReady on the launcher,
 * while low memory, low disk space, full storage and a failed or cancelled save each call fail
 * with a message saying why.
 */
package uk.co.mivotor.seospider.cli;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.FlaggedValue;
import seo.spider.spider.NoOpSpiderListener;
import seo.spider.spider.SaveCancelledEvent;
import seo.spider.spider.SaveSuccessEvent;
import seo.spider.spider.SpiderPerformance;

import uk.co.mivotor.utils.utils.Progress;

/**
 * Receives the crawl's progress when running headless: logs it, and tells the launcher when the
 * crawl or the crawl file save has finished (ready) or cannot go on (fail).
 */
public class SpiderCallbacks extends NoOpSpiderListener {

    private static final Logger logger = LogManager.getLogger(SpiderCallbacks.class);

    private final SpiderLauncher launcher;
    /**
     * Read only to log the crawl mode when the crawl completes.
     */
    private final SpiderConfig config;

    public SpiderCallbacks(SpiderLauncher launcher, SpiderConfig config) {
        this.launcher = launcher;
        this.config = config;
    }

    @Override
    public void onProgress(Progress progress) {
        logger.info("Progress: {}", progress);
    }

    @Override
    public void onNamedProgress(String name, Progress progress) {
        logger.info("{}: {}", name, progress);
    }

    @Override
    public void onMessage(String messageId, String message) {
        logger.info("{}: {}", messageId, message);
    }

    @Override
    public void onStatus(String status) {
        logger.info("Status: {}", status);
    }

    public void onPause() {
        logger.info("Crawl paused");
    }

    public void onPerformance(SpiderPerformance performance) {
        // Logged at debug level, unlike the other events, which are logged at info level.
        logger.debug("Performance: {}", performance);
    }

    public void onCrawlComplete() {
        logger.info("Crawl complete, mode {}", config.getMode());
        // Completion ends the launcher's wait for the crawl step.
        launcher.markReady();
    }

    public void notifyLowMemory() {
        // Each of the three resource notices fails the launcher with its own message instead of
        // marking it ready.
        launcher.fail("Crawl stopped: the SEO Spider is running low on memory");
    }

    public void notifyDiskLow() {
        launcher.fail("Crawl stopped: low disk space");
    }

    public void notifyStorageFull() {
        launcher.fail("Crawl stopped: the crawl storage is full");
    }

    @Override
    public void onSaveSuccess(SaveSuccessEvent event) {
        logger.info("Crawl saved");
        // A successful save also marks the launcher ready, separately from crawl completion.
        launcher.markReady();
    }

    @Override
    public void onSaveFailed(FlaggedValue failure) {
        // The failure's normalized name is appended so the message says which failure it was.
        launcher.fail("Crawl save failed: " + failure.getNormalizedName());
    }

    @Override
    public void onSaveCancelled(SaveCancelledEvent event) {
        launcher.fail("Crawl save cancelled");
    }
}
