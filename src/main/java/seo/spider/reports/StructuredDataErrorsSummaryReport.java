/*
 * Builds a summary of structured data validation issues across all URLs flagged with errors or
 * warnings. writeRows unions both filter results into one set. collectIssues then processes each
 * URL on a MultiThreadedWorker, extracting its structured data sections and feeding each through
 * an IssueAggregator into one shared map keyed by IssueKey. writeIssueRows writes a line for each
 * ValidationIssue in each IssueGroup. Progress advances once per URL through reportProgress, and
 * rows follow HashMap iteration order, so they are not sorted.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import seo.spider.config.SpiderStructuredDataConfig;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.seospider.structured.data.rdf.StructuredDataExtractor;
import uk.co.mivotor.seospider.structured.data.traversal.IssueAggregator;
import uk.co.mivotor.seospider.structured.data.traversal.IssueGroup;
import uk.co.mivotor.seospider.structured.data.traversal.IssueKey;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;
import uk.co.mivotor.util.MultiThreadedWorker;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class StructuredDataErrorsSummaryReport extends ReportExportTask {

    private final ResultsReport context;

    public StructuredDataErrorsSummaryReport(ResultsReport context) {
        super("Structured Data Validation Errors & Warnings Summary Report", context);
        this.context = context;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);
        writeRows(writer);
    }

    private void writeHeadings(GridFileWriter writer) {
        // These are seven headings, and writeIssueRow writes seven values in the same positions.
        writer.writeColumnHeadings(Arrays.asList("Name", "Format", "Validation Type", "Issue Severity", "Number of URLs Affected", "Issue Message", "Sample URL Affected"));
    }

    private void writeRows(GridFileWriter compiler) {
        ContentRequest requestValidationErrors = context.getResults().getElementFilter(StructuredDataElement.typeName, StructuredDataElement.validationErrorsFilter);
        ContentRequest requestValidationWarnings = context.getResults().getElementFilter(StructuredDataElement.typeName, StructuredDataElement.validationWarningsFilter);

        // A HashSet means a URL that appears in both filters is processed once, as judged by
        // UrlRecord equality.
        Set<UrlRecord> urlRecords = new HashSet<>();
        urlRecords.addAll(requestValidationErrors.copyUrls());
        urlRecords.addAll(requestValidationWarnings.copyUrls());

        Map<IssueKey, IssueGroup> issues = collectIssues(urlRecords);
        writeIssueRows(compiler, issues);
    }

    private Map<IssueKey, IssueGroup> collectIssues(Set<UrlRecord> records) {
        // This single map is shared by every page task. All writes to it go through the
        // synchronized block in collectPageIssues.
        final Map<IssueKey, IssueGroup> result = new HashMap<>();

        // The counter starts at 0 and rises once per URL in reportProgress.
        SimpleIntegerProperty mwPropForProgressBar = new SimpleIntegerProperty();
        final int sizeOfSet = records.size();

        try (MultiThreadedWorker worker = new MultiThreadedWorker()) {
            for (UrlRecord url : records) {
                worker.execute(
                        () -> collectPageIssues(url, result),
                        () -> reportProgress(mwPropForProgressBar, sizeOfSet));
            }
        }
        return result;
    }

    private void reportProgress(IntegerProperty mwPropForProgressBar, int sizeOfSet){
        // The count is read before the increment, so the first update reports 0 of N.
        SpiderTaskUpdate progress = new SpiderTaskUpdate(progressMessage, mwPropForProgressBar.get(), sizeOfSet);
        this.context.getProgressSink().onProgress(progress);

        int nextProgress = mwPropForProgressBar.get() + 1;
        mwPropForProgressBar.set(nextProgress);
    }
    private void collectPageIssues(UrlRecord url, Map<IssueKey, IssueGroup> result) {
        final Optional<RawStructuredData> data = url.getStructuredData();
        // A URL without raw structured data adds no issues, but its progress step still runs.
        if (data.isPresent()) {
            StructuredDataExtractor.extractAll(data.get().getNTriplesDocuments(), url.isAmp(), allowLocalFile())
                    .forEach(sectionEntry -> {
                        // the pages are collected on several threads into the one map
                        synchronized (result) {
                            // Each section gets a new aggregator that carries the section's format
                            // name and the page URL into the shared map. The lock is held only
                            // while that one section is visited.
                            sectionEntry.accept(new IssueAggregator(sectionEntry.getFormat().toString(), result, url.getEncodedUrl()));
                        }
                    });
        }
    }

    private void writeIssueRows(GridFileWriter compiler, Map<IssueKey, IssueGroup> issues) {
        // Group order follows HashMap iteration and is unspecified. Within a group, issues are
        // written in getIssues order.
        for (Entry<IssueKey, IssueGroup> entry : issues.entrySet()) {
            for (ValidationIssue issue : entry.getValue().getIssues()) {
                writeIssueRow(compiler, entry.getKey(), entry.getValue().getVersion(), issue);
                checkCancelled(compiler);
            }
        }
    }

    /**
     * The group's getVersion() value arrives here as numberOfURLs and is written as the fifth
     * value.
     */
    private void writeIssueRow(GridFileWriter compiler, IssueKey propertyContext, int numberOfURLs, ValidationIssue issue) {
        compiler.writeValueLine(Arrays.asList(propertyContext.getName(), propertyContext.getNamespace(),
                issue.getValidationType(), issue.getSeverity().getLocalizedName(), Integer.toString(numberOfURLs), issue.getMessage(), propertyContext.getFormat()));
        checkCancelled(compiler);
    }

    private SpiderStructuredDataConfig allowLocalFile(){
        return context.getResults().getConfig().getStructuredDataConfig();
    }
}
