/*
 * A refilter state for URL updates. The task's primary part goes to AbstractRefilterState,
 * together with a supplier of the state to return to. The secondary progress task is run to
 * completion when the refilter starts. Every outcome (stopped, finished or completed run) calls
 * one listener callback and then reruns spelling and grammar. Progress updates are passed straight
 * through to the listener.
 */
package seo.spider.spider;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.progress.TaskRunner;
import uk.co.mivotor.utils.utils.Progress;

class UrlUpdateState extends AbstractRefilterState {
    private final CrawlProgressListener listener;
    private final uk.co.mivotor.seospider.progress.ProgressableTask secondary;

    UrlUpdateState(CrawlAnalysisTask rftask, SpiderContext ctx, CrawlProgressListener listener, Supplier<SpiderState> state) {
        super(rftask.getPrimary(), ctx, state);
        this.listener = listener;
        this.secondary = rftask.getSecondary();
    }

    @Override
    public void handleStopRefilter() {
        this.pause();
    }

    @Override
    void prepareRefilter() {
    }

    @Override
    void onStopped() {
        // A stop is reported through listener.onStart.
        this.listener.onStart();
        this.context.getResultsManager().runSpellingAndGrammar();
    }

    @Override
    void onFinished() {
        // A finish is reported through listener.onPause.
        this.listener.onPause();
        this.context.getResultsManager().runSpellingAndGrammar();
    }

    @Override
    void startRefilter() {
        // Blocks until the secondary task completes; only then is listener.onCancel called.
        TaskRunner.runToCompletion(this.secondary);
        this.listener.onCancel();
        this.context.getResultsManager().runSpellingAndGrammar();
    }

    @Override
    void onProgress(Progress update) {
        this.listener.onProgressUpdate(update);
    }
}
