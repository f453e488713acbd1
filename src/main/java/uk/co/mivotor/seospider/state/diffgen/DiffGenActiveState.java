/*
 * Active state while a crawl comparison is being built: it creates a DiffGenerator for the two
 * crawl files, starts it on start(), and turns the generator's reports into listener and
 * state-machine calls. Success moves the machine on to startCrawl. Failure is reported and the
 * crawl finished. A cancel hands the generator to DiffGenCancellingState. The controller must also
 * implement DiffGenCallback, because it is cast and given to the generator as its listener.
 */
package uk.co.mivotor.seospider.state.diffgen;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.LoadFailureData;
import seo.spider.spider.SpiderContext;
import seo.spider.spider.SpiderStateMachine;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Progress;

public class DiffGenActiveState extends DiffGenState {

    private static final Logger log = LogManager.getLogger(DiffGenActiveState.class);
    private final DiffGenerator generator;

    public DiffGenActiveState(SpiderStateMachine controller, SpiderContext ui, File currentCrawlFile, File prevCrawlFile) {
        super(controller, ui, "DiffGenActiveState");
        // The cast throws ClassCastException at construction if the controller does not implement
        // DiffGenCallback.
        generator = new DiffGenerator(currentCrawlFile, prevCrawlFile, ui.getResultsManager(), (DiffGenCallback) controller);
    }

    @Override
    public void start() {
        generator.start();
    }

    @Override
    public void cancel(CancelReason cancelReason) {
        if (generator != null) {
            // The new state calls generator.cancel when it starts, and owns the outcome from then
            // on.
            controller.changeState(new DiffGenCancellingState(controller, ui, generator, cancelReason));
        } else {
            ui.getListener().onAborted();
            controller.finishCrawl();
        }
    }

    @Override
    public void onFailed(LoadFailureData loadFailureData) {
        log.warn(() -> "Crawl diff generation failed " + loadFailureData);
        ui.getListener().onFailed(loadFailureData);
        controller.finishCrawl();
    }

    @Override
    public void onSuccess() {
        controller.startCrawl();
    }


    @Override
    public void onProgress(Progress progress) {
        // Generator progress is shown to the user as disk progress.
        ui.getListener().onDiskProgress(progress);
    }
}
