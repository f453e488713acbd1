/*
 * A task that runs in steps over a crawl (see BaseProgressableTask): getTotalCount gives the number of steps,
 * each processNext does one and says whether more remain, close releases what the task holds when it is
 * cancelled. Each step clears the filter keys it touched.
 */
package uk.co.mivotor.seospider.tasks;

import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.progress.BaseProgressableTask;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public abstract class AbstractRunTask extends BaseProgressableTask {

    protected AbstractRunTask(ResultsContext context, FilterKeyType filterKey) {
        super(context, filterKey);
    }

    public abstract int getTotalCount();

    public abstract boolean processNext();

    public abstract void close();

    public abstract String getTaskName();

    @Override
    public int getLoopCount() {
        return getTotalCount();
    }

    @Override
    protected boolean step() {
        return processNext();
    }

    @Override
    public void cancel() {
        close();
    }

    @Override
    public String getName() {
        return getTaskName();
    }
}
