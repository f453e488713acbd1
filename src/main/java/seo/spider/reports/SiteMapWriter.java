/*
 * Generates a sitemap file as a Runnable task that the progress sink can cancel. run records its
 * own thread, registers itself, and hands SiteMapGenerator the results, config, target file and
 * checkCancelled as its cancellation probe. cancel interrupts the recorded thread, and
 * checkCancelled turns that interrupt into an InterruptedException. run's handlers then report
 * cancellation and flush storage, or report failure.
 */
package seo.spider.reports;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapGenerator;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.db.utils.UserCancelledRuntimeException;
import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.Cancellable;

public class SiteMapWriter implements Runnable, Cancellable {
    private static final Logger log = LogManager.getLogger(SiteMapWriter.class.getName());

    private final SiteMapReportData reportData;
    private final String title;
    private final Callback cancelCallback;

    // NULL until running
    private Thread worker;

    public SiteMapWriter(SiteMapReportData reportData) {
        this.reportData = reportData;
        // The title is shown as the progress text and is built from the target file's name.
        this.title = "Writing SiteMap to " + this.reportData.getFile().getName();
        // Flushing the results storage is the shared cleanup for both cancellation paths in run.
        this.cancelCallback = () -> reportData.getResults().getStorageInstance().flush();
    }

    @Override
    public void run() {
        // This must be set before the sink can call cancel, since cancel interrupts this thread.
        worker = Thread.currentThread();

        try {
            reportData.getProgressSink().registerCancellable(this);
            reportData.getProgressSink().onProgress(new SpiderTaskUpdate(title));

            // Write the sitemap
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            new SiteMapGenerator().generate(
                    reportData.getResults(),
                    reportData.getConfig(),
                    reportData.getFile(),
                    reportData.getProgressSink(),
                    this::checkCancelled,
                    BuildInfo.getFullName());
            StopWatchResult stopWatchResult = stopWatch.getResult();

            // The status line is cleared only after generation succeeds.
            reportData.getProgressSink().setStatusMessage("");

            log.info("Completed writing sitemap in " + stopWatchResult);
        } catch (UserCancelledRuntimeException e) {
            log.info("SiteMapReport has been cancelled by the user");
            reportData.getProgressSink().onCancelled(CancelReason.CANCELLED);
            // write out what the storage still holds
            cancelCallback.call();
        } catch (Exception e) {
            // checkCancelled throws InterruptedException without declaring it
            if (e instanceof InterruptedException) {
                log.info("SiteMapReport has been cancelled");
                reportData.getProgressSink().onCancelled(CancelReason.CANCELLED);
                // write out what the storage still holds
                cancelCallback.call();
                // Thread.interrupted in checkCancelled cleared the flag, so it is set again here
                // for code higher up on this thread.
                Thread.currentThread().interrupt();
            } else {
                log.warn("Failed to write report " + e.toString(), e);
                reportData.getProgressSink().onFailure(new SafeText(e.toString()));
            }
        }
    }

    @Override
    public void cancel() {
        log.info("User requested cancel of SiteMapReport");
        worker.interrupt();
    }

    /**
     * Check for interrupted flag, and if so then throw.
     *
     * @throws InterruptedException Thrown if this thread is interrupted.
     */
    @SneakyThrows
    private void checkCancelled() {
        // Thread.interrupted both reads and clears the flag. @SneakyThrows lets the checked
        // exception escape an undeclaring method, which is why run catches Exception.
        if (Thread.interrupted()) {
            throw new InterruptedException("Cancelled");
        }
    }
}
