/*
 * A task that runs in steps over a crawl (see BaseProgressableTask): start runs before the first
 * step, and each step clears the filter keys it touched.
 */
package uk.co.mivotor.seospider.task;

import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.progress.BaseProgressableTask;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public abstract class LoopingTask extends BaseProgressableTask {

    protected final ResultsContext crawl;
    private boolean started;
    private volatile boolean cancelled;

    protected LoopingTask(ResultsContext crawl, FilterKeyType filterKey) {
        super(crawl, filterKey);
        this.crawl = crawl;
    }

    public abstract void start();

    @Override
    public boolean advance() {
        if (cancelled) {
            return false;
        }
        if (!started) {
            started = true;
            start();
        }
        return super.advance();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
