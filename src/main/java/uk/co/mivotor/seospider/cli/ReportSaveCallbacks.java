package uk.co.mivotor.seospider.cli;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.ReportListener;
import seo.spider.reports.SafeText;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

/**
 * Receives the outcome of a report or export written headless and releases the launcher waiting
 * for it: done marks it ready, a cancel fails it.
 */
public class ReportSaveCallbacks implements ReportListener {

    private static final Logger logger = LogManager.getLogger(ReportSaveCallbacks.class);

    private final SpiderLauncher launcher;

    public ReportSaveCallbacks(SpiderLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onDone() {
        launcher.markReady();
    }

    @Override
    public void onCancel(Cancellable exporter) {
        launcher.fail("Export cancelled");
    }

    @Override
    public void onCancel(CancelReason reason) {
        launcher.fail("Export cancelled: " + reason);
    }

    @Override
    public void onProgress(SpiderTaskUpdate u) {
        logger.info("Export progress: {}", u);
    }

    @Override
    public void onMessage(String message) {
        logger.info(message);
    }

    @Override
    public void onMessage(SafeText message) {
        logger.info(message);
    }
}
