/*
 * Writes one detailed structured data report for a single filter key, with a row per IssueSummary
 * produced for each URL matching that key. URLs are processed on a MultiThreadedWorker. For each
 * URL, ItemOrdering.processSections first fills that URL's own IssueSummary list from the
 * structured data returned by featureIndex, then writeRecordWithProgress writes those rows and
 * advances progress. Every row has six leading values followed by ten validation-issue slots of
 * three values each, for 36 columns in line with the headings.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.ui.structureddata.IssueSummary;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.rdf.ItemOrdering;
import uk.co.mivotor.seospider.structured.data.rdf.StructuredDataCache;
import uk.co.mivotor.util.MultiThreadedWorker;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class StructuredDataDetailedReport extends ReportExportTask {
    private final ResultsReport context;
    private final SeoElementFilterKey filterKey;
    /**
     * The cache is built once per report from the crawl config and is asked for each URL's
     * structured data.
     */
    private final StructuredDataCache featureIndex;

    public StructuredDataDetailedReport(ResultsReport context, SeoElementFilterKey key) {
        super(detailedReportTitle(key.getLocalisedName()), context);
        this.context = context;
        this.filterKey = key;
        featureIndex = new StructuredDataCache(context.getResults().getConfig());
    }

    public static String detailedReportTitle(String featureName) {
        // Joins with single spaces, so a feature name "Article" gives "Article Detailed Report".
        return String.join(" ", featureName, "Detailed", "Report");
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);
        writeRecords(writer);
    }

    private void writeHeadings(GridFileWriter writer) {
        List<String> columnHeadings = new LinkedList<>();
        columnHeadings.add("URL");
        columnHeadings.add("Subject");
        columnHeadings.add("Predicate");
        columnHeadings.add("Object");
        columnHeadings.add("Errors");
        columnHeadings.add("Warnings");

        // Ten fixed issue slots of three headings each. writeValueRows fills the same ten slots,
        // so every line has 36 columns.
        for (int i = 1; i <= 10; i++) {
            columnHeadings.add("Validation Type " + i);
            columnHeadings.add("Severity " + i);
            columnHeadings.add("Issue " + i);
        }
        writer.writeColumnHeadings(columnHeadings);
    }

    private void writeRecords(GridFileWriter compiler) {
        List<UrlRecord> urls = this.context.getResults().getElementFilter(StructuredDataElement.typeName, filterKey).copyUrls();

        final IntegerProperty processedUrls = new SimpleIntegerProperty(0);
        final int totalUrls = urls.size();
        try (MultiThreadedWorker worker = new MultiThreadedWorker()) {
            for (UrlRecord url : urls) {
                // A fresh list per URL means the processing step writes only to its own collector,
                // which the second action then reads.
                List<IssueSummary> issueSummaryCollector = new ArrayList<>();

                worker.execute(
                        () -> ItemOrdering.processSections(
                                url,
                                featureIndex.getStructuredData(url),
                                issueSummaryCollector),
                        () -> writeRecordWithProgress(compiler, processedUrls, totalUrls, issueSummaryCollector));
            }
        }
    }

    private void writeValueRows(GridFileWriter compiler, List<IssueSummary> issueSummaryCollector) {
        for (IssueSummary issueSummary : issueSummaryCollector) {
            List<String> columns = new ArrayList<>();
            columns.add(issueSummary.getName());
            columns.add(issueSummary.getType());
            columns.add(issueSummary.getLocation());
            columns.add(issueSummary.getDescription());
            columns.add(issueSummary.getValue());
            columns.add(issueSummary.getReference());

            for (int i = 1; i <= 10; i++) {
                // Slots are numbered from 1 in the headings but indexed from 0 in IssueSummary,
                // hence i - 1.
                columns.add(issueSummary.getIssueDescription(i - 1));
                columns.add(issueSummary.getIssueSeverityName(i - 1));
                columns.add(issueSummary.getIssueDetails(i - 1));
            }
            compiler.writeValueLine(columns);
        }
    }

    private void writeRecordWithProgress(GridFileWriter compiler, IntegerProperty processedUrls, int totalUrls, List<IssueSummary> issueSummaryCollector) {
        writeValueRows(compiler, issueSummaryCollector);
        // Progress is read before the increment, so the first update reports 0 of N.
        SpiderTaskUpdate progress = new SpiderTaskUpdate(progressMessage, processedUrls.get(), totalUrls);
        this.context.getProgressSink().onProgress(progress);
        processedUrls.set(processedUrls.get() + 1);
    }
}
