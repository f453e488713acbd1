/*
 * Writes exact-duplicate rows by comparing each URL in the duplicates filter against the whole
 * filter. Each record's search goes to a MultiThreadedWorker as a pair of tasks. The first task
 * fills a per-record batch with findDuplicates, and the second writes that batch and reports
 * progress.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import seo.spider.seoelements.ContentElement;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.ui.duplicatecontent.DuplicateContentDetailsInfo;

import uk.co.mivotor.seospider.content.DuplicateFinder;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.util.MultiThreadedWorker;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Compares each exact duplicated URL against all other duplicated URLs.
 */
public class ExactDuplicateAddressReport extends DuplicateContentReport {

    public ExactDuplicateAddressReport(String name, ResultsReport setup) {
        super(name, setup, "Exact Duplicate Address");
    }

    @Override
    void writeRows(GridFileWriter writer) {
        var filter = setup.getResults().getElementFilter(ContentElement.typeName, ContentElement.duplicatesFilter);
        // This is a property rather than a local int because the counter is changed inside a
        // lambda, and a lambda may only capture effectively final locals.
        var taskNum = new SimpleIntegerProperty(0);
        var taskTotal = filter.size();
        try (var executor = new MultiThreadedWorker()) {
            for (var record : filter) {
                // A new list is made for each record, so each write task sees only its own
                // record's duplicates.
                var batch = new ArrayList<DuplicateContentDetailsInfo>();
                // look for dups in the worker
                executor.execute(
                        () -> {
                            var rs = findDuplicates(record, filter);
                            batch.addAll(rs);
                        },
                        () -> {
                            // then write the dup rows
                            writeDuplicateBatch(writer, taskNum, taskTotal, batch);
                        }
                );
            }
        }
    }

    private void writeDuplicateBatch(GridFileWriter writer, IntegerProperty taskNum, int taskTotal, List<DuplicateContentDetailsInfo> batch) {
        writeDuplicates(writer, batch);
        // Progress is sent before the increment, so the first batch written reports 0 of the
        // total.
        var duplicateProgress = new SpiderTaskUpdate(progressMessage, taskNum.get(), taskTotal);
        setup.getProgressSink().onProgress(duplicateProgress);
        taskNum.set(taskNum.get() + 1);
    }

    /**
     * Package-private hook that delegates to DuplicateFinder.
     */
    List<DuplicateContentDetailsInfo> findDuplicates(UrlRecord fromRecord, ContentRequest filter) {
        return DuplicateFinder.findDuplicates(fromRecord, filter);
    }
}
