/*
 * State entered once a cancel is asked for: start() passes the cancel to the generator. Whatever
 * outcome the generator then reports, whether cancelled, failed or succeeded, ends the crawl
 * through finish with the original reason. Further cancels and progress updates are ignored.
 */
package uk.co.mivotor.seospider.state.diffgen;

import seo.spider.spider.LoadFailureData;
import seo.spider.spider.SpiderContext;
import seo.spider.spider.SpiderStateMachine;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Progress;

public class DiffGenCancellingState extends DiffGenState {
    private final DiffGenerator generator;
    private final CancelReason request;

    public DiffGenCancellingState(SpiderStateMachine controller, SpiderContext ui, DiffGenerator generator, CancelReason cancelReason) {
        super(controller, ui, "DiffGenCancellingState");
        this.generator = generator;
        this.request = cancelReason;
    }

    @Override
    public void start() {
        // generator.cancel may call onCancelled straight away, on this thread, when the task is
        // already done or not yet running.
        generator.cancel(this.request);
    }

    @Override
    public void cancel(CancelReason cancelReason) {
        // do nothing - we've already cancelled
    }

    @Override
    public void onCancelled() {
        finish(request);
    }

    @Override
    public void onFailed(LoadFailureData loadFailureData) {
        finish(request);
    }

    @Override
    public void onSuccess() {
        finish(request);
    }

    @Override
    public void onProgress(Progress progress) {
    }
}
