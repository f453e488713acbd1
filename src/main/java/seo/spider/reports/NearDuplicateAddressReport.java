/*
 * Writes near-duplicate rows by walking the near-duplicates filter. For each URL it loads the
 * stored similar URLs and passes them to writeDuplicates.
 */
package seo.spider.reports;

import uk.co.mivotor.seospider.content.SimilarUrlsStorage;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;
import seo.spider.seoelements.ContentElement;
import seo.spider.spider.SpiderTaskUpdate;

/**
 * Writes each near duplicate URL with its similar URLs.
 */
public class NearDuplicateAddressReport extends DuplicateContentReport {

    public NearDuplicateAddressReport(String name, ResultsReport setup) {
        super(name, setup, "Near Duplicate Address");
    }

    @Override
    void writeRows(GridFileWriter writer) {
        var filter = setup.getResults().getElementFilter(ContentElement.typeName, ContentElement.nearDuplicatesFilter);
        var taskTotal = filter.size();
        var taskNum = 0;
        for (var duplicate : filter) {
            // The pre-increment makes progress start at 1 and reach the total on the last URL.
            var duplicateProgress = new SpiderTaskUpdate(progressMessage, ++taskNum, taskTotal);
            setup.getProgressSink().onProgress(duplicateProgress);
            writeDuplicates(writer, SimilarUrlsStorage.load(duplicate).toList());
            // Cancellation is checked after each URL's rows are written.
            checkCancelled(writer);
        }
    }
}
