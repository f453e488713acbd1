package uk.co.mivotor.seospider.cli;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.ReportListener;
import seo.spider.reports.SafeText;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

/**
 * Receives the outcome of a report or export written headless and releases the launcher waiting
 * for it once per export: the writer hands over its cancellable when it starts, the file name
 * message marks it ready, a cancel or a failure fails it.
 */
public class ReportSaveCallbacks implements ReportListener {

    private static final Logger logger = LogManager.getLogger(ReportSaveCallbacks.class);

    private final SpiderLauncher launcher;

    /* Set once the running export has released the launcher: later events of it are only logged */
    private final AtomicBoolean finished = new AtomicBoolean();

    public ReportSaveCallbacks(SpiderLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onDone() {
        // sent by an export that has nothing to write, without starting
        launcher.markReady();
    }

    @Override
    public void onCancel(Cancellable exporter) {
        // the writer starts and hands over how to cancel it
        finished.set(false);
        logger.debug("Export started");
    }

    @Override
    public void onCancel(CancelReason reason) {
        fail("Export cancelled: " + reason.getMessage());
    }

    @Override
    public void onProgress(SpiderTaskUpdate u) {
        logger.info("Export progress: {}", u);
    }

    @Override
    public void onMessage(String message) {
        // the writer has finished, the message names the file when there is something to say
        if (!message.isEmpty()) {
            logger.info(message);
        }
        if (finished.compareAndSet(false, true)) {
            launcher.markReady();
        }
    }

    @Override
    public void onMessage(SafeText message) {
        fail("Export failed: " + message.getText());
    }

    private void fail(String message) {
        logger.error(message);
        if (finished.compareAndSet(false, true)) {
            launcher.fail(message);
        }
    }
}
