/*
 * Runs over every row of a ContentRequest on a worker pool (see ThreadedTask): prepareData fills a
 * fresh data item for a row on a worker, then processUrl stores the outcome.
 */
package uk.co.mivotor.seospider.task;

import java.util.function.Supplier;

import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.progress.ThreadedTask;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.urls.ContentRequest;

public abstract class FilterKeyTask<T> extends ThreadedTask<T> {

    protected FilterKeyTask(ResultsContext results, FilterKeyType filterKeyType, ContentRequest urls, Supplier<T> supplier) {
        super(results, filterKeyType, urls, supplier);
    }

    protected abstract void prepareData(UrlRecord record, T data);

    protected abstract void processUrl(UrlRecord record, T data);

    @Override
    protected final void processItem(UrlRecord record, T item) {
        prepareData(record, item);
    }

    @Override
    protected final void handleResult(UrlRecord record, T item) {
        processUrl(record, item);
    }
}
