/*
 * Runs over every row of a ContentRequest on a worker pool (see ThreadedTask): computeValue works
 * out a value for a row into a fresh item on a worker, then storeValue stores it. Named by
 * getTaskName.
 */
package uk.co.mivotor.seospider.tasks;

import java.util.function.Supplier;

import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.progress.ThreadedTask;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.urls.ContentRequest;

public abstract class UrlValueAnalysisTask<T> extends ThreadedTask<T> {

    protected UrlValueAnalysisTask(ResultsContext context, FilterKeyType filterKeyType, ContentRequest urls, Supplier<T> supplier) {
        super(context, filterKeyType, urls, supplier);
    }

    protected abstract void computeValue(UrlRecord record, T value);

    protected abstract void storeValue(UrlRecord record, T value);

    public abstract String getTaskName();

    @Override
    protected final void processItem(UrlRecord record, T item) {
        computeValue(record, item);
    }

    @Override
    protected final void handleResult(UrlRecord record, T item) {
        storeValue(record, item);
    }

    @Override
    public String getName() {
        return getTaskName();
    }
}
