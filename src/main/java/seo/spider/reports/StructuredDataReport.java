/*
 * Gathers the pages in the structured data element's validation-errors or validation-warnings
 * filter, extracts each page's structured data again, and writes one row per issue with address,
 * key name, key namespace, severity, validation type and message. For each page, a
 * MultiThreadedWorker gets two tasks: one fills a per-page map through collectIssues, and one
 * writes that map through writeIssueRows. A shared counter feeds the progress updates.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import seo.spider.config.SpiderStructuredDataConfig;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.seospider.structured.data.rdf.StructuredDataExtractor;
import uk.co.mivotor.seospider.structured.data.traversal.IssueGroup;
import uk.co.mivotor.seospider.structured.data.traversal.IssueKey;
import uk.co.mivotor.util.MultiThreadedWorker;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Collates the structured data validation errors and warnings of all pages into a report.
 */
public class StructuredDataReport extends ReportExportTask {

    /**
     * The Report Context
     */
    private final ResultsReport context;

    /**
     * Constructor to initialise members.
     *
     * @param context  The populated report context
     */
    public StructuredDataReport(ResultsReport context) {
        super("Structured Data Validation Errors & Warnings Report", context);
        this.context = context;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);
        writeErrorRows(writer);
    }

    /**
     * Writes the column headings
     *
     * @param writer     The writer to write the content
     */
    private void writeHeadings(GridFileWriter writer) {
        List<String> headings = new LinkedList<>();
        headings.add("Address");
        headings.add("Name");
        headings.add("Format");
        headings.add("Issue Severity");
        headings.add("Validation Type");
        headings.add("Issue Message");
        writer.writeColumnHeadings(headings);
    }

    /**
     * Writes the error row information
     *
     * @param writer       The writer to write the content
     */
    private void writeErrorRows(GridFileWriter writer) {
        var errorsRequest = context.getResults().getElementFilter(StructuredDataElement.typeName, StructuredDataElement.validationErrorsFilter);
        var warningsRequest = context.getResults().getElementFilter(StructuredDataElement.typeName, StructuredDataElement.validationWarningsFilter);

        // Because this is a set, a record returned by both filters is added only once, as judged
        // by its equals.
        Set<UrlRecord> pagesInReport = new HashSet<>();
        pagesInReport.addAll(errorsRequest.copyUrls());
        pagesInReport.addAll(warningsRequest.copyUrls());

        // A lambda cannot reassign a captured local, so a mutable property holder serves as the
        // counter shared by every write task.
        SimpleIntegerProperty rowCount = new SimpleIntegerProperty(0);
        var total = pagesInReport.size();

        try (MultiThreadedWorker parser = new MultiThreadedWorker()) {
            for (var page : pagesInReport) {
                // Each page gets a fresh map; the collect task fills it and the write task for the
                // same page reads it.
                var issues = new HashMap<IssueKey, IssueGroup>();
                parser.execute(
                        () -> issues.putAll(collectIssues(page)),
                        () -> writeIssueRows(writer, rowCount, total, page, issues));
            }
        }
    }

    /**
     * Progress is reported before the counter is incremented and counts pages, not rows. With five
     * pages the updates read 0, 1, 2, 3 and 4 of 5.
     */
    private void writeIssueRows(GridFileWriter writer, IntegerProperty rowCount, int total, UrlRecord page, Map<IssueKey, IssueGroup> issues) {
        writeIssueLines(writer, page.getEncodedUrl(), issues);
        SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, rowCount.get(), total);
        context.getProgressSink().onProgress(update);
        rowCount.set(rowCount.get() + 1);
    }

    /**
     * Returns an empty map when the page has no structured data. Otherwise it extracts from the
     * N-Triples documents with the page's AMP flag and the config, and each result visits a
     * collector named by its format that writes into the same map.
     */
    private Map<IssueKey, IssueGroup> collectIssues(UrlRecord page) {
        Map<IssueKey, IssueGroup> issues = new HashMap<>();
        Optional<RawStructuredData> structuredDataOpt = page.getStructuredData();
        if (structuredDataOpt.isPresent()) {
            StructuredDataExtractor.extractAll(
                    structuredDataOpt.get().getNTriplesDocuments(),
                    page.isAmp(),
                    getStructuredDataConfig()).forEach(c ->
                    c.accept(new StructuredDataCollector(this, c.getFormat().toString(), issues, page.getEncodedUrl()))
            );
        }
        return issues;
    }

    /**
     * Writes the structured data issues as rows
     *
     * @param writer     The writer to write the content
     */
    private void writeIssueLines(GridFileWriter writer, String address, Map<IssueKey, IssueGroup> issues) {
        // Writes one row per issue in each group, repeating the group key's name and namespace on
        // every row.
        for (var issueEntry : issues.entrySet()) {
            var key = issueEntry.getKey();
            for (var i : issueEntry.getValue().getIssues()) {
                writer.writeValueLine(Arrays.asList(
                        address,
                        key.getName(),
                        key.getNamespace(),
                        i.getSeverity().getLocalizedName(),
                        i.getValidationType(),
                        i.getMessage()));
                // Cancellation is checked after every issue row.
                checkCancelled(writer);
            }
        }
    }

    /**
     * The config is read from the results on each call.
     */
    private SpiderStructuredDataConfig getStructuredDataConfig() {
        return context.getResults().getConfig().getStructuredDataConfig();
    }
}
