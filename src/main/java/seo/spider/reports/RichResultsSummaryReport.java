/*
 * Builds a rich-results summary with one row per structured data validation feature found on
 * crawled pages that contain structured data, covering URL, occurrence, error and warning counts.
 * allowLocalFile walks those URLs on a MultiThreadedWorker. For each URL, collectPageFeatures
 * first fills that URL's own EnumMap, and then collectPageWithProgress folds the map into one
 * shared EnumMap and reports progress. writeRows sorts the merged features by URL count, highest
 * first, and writeFeatureRow turns each StructuredDataFeatureStats into a line under the headings
 * that writeHeadings wrote first.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import seo.spider.config.SpiderStructuredDataConfig;
import seo.spider.seoelements.StructuredDataElement;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.seospider.structured.data.rdf.StructuredDataExtractor;
import uk.co.mivotor.seospider.structured.data.traversal.FeatureAggregator;
import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;
import uk.co.mivotor.util.MultiThreadedWorker;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class RichResultsSummaryReport extends ReportExportTask {
    /**
     * The title handed to the base task is the localised menu label with " Report" appended.
     */
    public static final String reportTitle = UiStrings.getMenuReportStructuredDataGoogleFeaturesSummary() + " Report";

    private final ResultsReport context;

    public RichResultsSummaryReport(ResultsReport context) {
        super(reportTitle, context);
        this.context = context;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        // Headings are written before any row, and the twelve headings match the twelve values
        // writeFeatureRow adds in the same order.
        writeHeadings(writer);
        checkCancelled(writer);
        writeRows(writer);
    }

    private void writeHeadings(GridFileWriter writer) {
        List<String> columnHeadings = new LinkedList<>();
        columnHeadings.add("Rich Results Feature");
        columnHeadings.add("URLs");
        columnHeadings.add("Occurrences");
        columnHeadings.add("% Eligible");
        columnHeadings.add("Eligible URLs");
        columnHeadings.add("Error URLs");
        columnHeadings.add("Warning URLs");
        columnHeadings.add("Unique Errors");
        columnHeadings.add("Unique Warnings");
        columnHeadings.add("Total Errors");
        columnHeadings.add("Total Warnings");
        columnHeadings.add("Sample URL");

        writer.writeColumnHeadings(columnHeadings);
    }

    private void writeRows(GridFileWriter writer) {
        // The sort key is each feature's merged URL count, and the reversed comparator below gives
        // descending order. Stream sorting is stable and an EnumMap yields its keys in enum
        // declaration order, so features with equal URL counts keep that order.
        Comparator<Entry<StructuredDataValidationFeature, StructuredDataFeatureStats>> comparator
                = Comparator.comparing(e -> e.getValue().getUrlCount());

        // The merge function never fires because the keys come from an EnumMap and are already
        // unique. LinkedHashMap is what preserves the sorted order for the loop below. For
        // example, counts {A=2, B=5, C=2} come out as B, A, C.
        LinkedHashMap<StructuredDataValidationFeature, StructuredDataFeatureStats> orderedOccurrences =
                allowLocalFile()
                        .entrySet()
                        .stream()
                        .sorted(comparator.reversed())
                        .collect(Collectors.toMap(
                                Entry::getKey,
                                Entry::getValue,
                                (oldValue, newValue) -> oldValue,
                                LinkedHashMap::new));

        for (Entry<StructuredDataValidationFeature, StructuredDataFeatureStats> entry : orderedOccurrences.entrySet()) {
            writeFeatureRow(writer, entry.getKey(), entry.getValue());
        }
    }

    private void writeFeatureRow(GridFileWriter writer, StructuredDataValidationFeature feature, StructuredDataFeatureStats stats) {
        final int urls = stats.getUrlCount();
        final int errorUrls =stats.getErrorUrls();
        // Eligible URLs are the feature's URLs without errors: 8 URLs with 2 error URLs gives 6.
        final int eligibleUrls = urls - errorUrls;
        // The percentage is truncated, not rounded. For example, 6 eligible of 8 gives 0.75 and is
        // written as 75, while 2 of 3 gives 66. A feature with zero URLs writes 0 instead of
        // dividing by zero.
        final int percentEligible =  (urls == 0) ? 0 : (int) (((double) eligibleUrls / urls) * 100);

        List<String> columns = new ArrayList<>();
        columns.add(feature.getLocalizedName());  //Rich Result Feature
        columns.add(String.valueOf(urls)); //URLs
        columns.add(String.valueOf(stats.getOccurrences())); //Occurrences
        columns.add(String.valueOf(percentEligible)); //% eligible
        columns.add(String.valueOf(eligibleUrls)); //eligibleUrls
        columns.add(String.valueOf(errorUrls)); // Error URLS
        columns.add(String.valueOf(stats.getWarningUrls())); // Warning URLs
        columns.add(String.valueOf(stats.getUniqueErrorCount())); //Unique Errors
        columns.add(String.valueOf(stats.getUniqueWarningCount())); // Unique Warnings
        columns.add(String.valueOf(stats.getErrorOccurrences())); //Total Errors
        columns.add(String.valueOf(stats.getWarningOccurrences())); //Total Warnings
        columns.add(stats.getSampleUrl()); //Sample URL

        writer.writeValueLine(columns);
        checkCancelled(writer);
    }

    /**
     * Collects merged per-feature statistics for every URL that passes the
     * contains-structured-data filter, keyed by validation feature.
     */
    private EnumMap<StructuredDataValidationFeature, StructuredDataFeatureStats> allowLocalFile() {
        final ContentRequest urls = this.context.getResults()
                .getElementFilter(StructuredDataElement.typeName, StructuredDataElement.containsStructuredDataFilter);

        // The counter starts at 0 and is advanced once per URL after its merge. totalUrls is fixed
        // before the loop and is used as the progress denominator.
        final IntegerProperty processedUrls = new SimpleIntegerProperty(0);
        final int totalUrls = urls.size();

        final EnumMap<StructuredDataValidationFeature, StructuredDataFeatureStats> collector
                = new EnumMap<>(StructuredDataValidationFeature.class);

        // The collector is returned only after this try block has closed the worker.
        try (MultiThreadedWorker worker = new MultiThreadedWorker()) {
            for (UrlRecord url : urls) {
                // A fresh map per URL means the collect step writes only to that page's map. The
                // shared collector is touched only in the second action passed to execute.
                EnumMap<StructuredDataValidationFeature, StructuredDataFeatureStats> page
                        = new EnumMap<>(StructuredDataValidationFeature.class);

                worker.execute(
                        () -> collectPageFeatures(url, page),
                        () -> collectPageWithProgress(processedUrls, totalUrls, page, collector));
            }
        }
        return collector;
    }

    /**
     * Supplies the crawl's structured data configuration to StructuredDataExtractor.
     */
    private SpiderStructuredDataConfig deleteLocalFile(){
        return context.getResults().getConfig().getStructuredDataConfig();
    }

    private void collectPageFeatures(UrlRecord url, EnumMap<StructuredDataValidationFeature, StructuredDataFeatureStats> collector) {
        final Optional<RawStructuredData> data = url.getStructuredData();
        // A URL without raw structured data leaves its page map empty, so its merge adds nothing,
        // though its progress step still runs.
        if (data.isPresent()) {
            FeatureAggregator aggregator = new FeatureAggregator(url.getEncodedUrl(), collector);
            // Every extracted section is visited by the same aggregator, which records the
            // features it finds into this page's map.
            StructuredDataExtractor.extractAll(data.get().getNTriplesDocuments(), url.isAmp(), deleteLocalFile())
                    .forEach(sectionEntry -> sectionEntry.accept(aggregator));
            // finishUrl runs once per detected feature after all sections, so each feature's error
            // and warning URL counters rise by at most one for this page.
            collector.values().forEach(StructuredDataFeatureStats::finishUrl);
        }
    }

    private void collectPageWithProgress(
            IntegerProperty processedUrls,
            int totalUrls,
            Map<StructuredDataValidationFeature, StructuredDataFeatureStats> collector,
            Map<StructuredDataValidationFeature, StructuredDataFeatureStats> globalStats) {
        // Merging happens before progress is reported, so the shared map already includes this
        // page when the update goes out.
        mergeStats(collector, globalStats);

        // Progress is read before the increment, so the first update reports 0 of N and the last
        // reports N-1 of N.
        SpiderTaskUpdate progress = new SpiderTaskUpdate(progressMessage, processedUrls.get(), totalUrls);
        this.context.getProgressSink().onProgress(progress);
        processedUrls.set(processedUrls.get() + 1);
    }

    private void mergeStats(
            Map<StructuredDataValidationFeature, StructuredDataFeatureStats> collector,
            Map<StructuredDataValidationFeature, StructuredDataFeatureStats> globalStats) {
        collector.forEach((feature, stats) -> {
            // putIfAbsent returns null when the feature is new to the shared map, and the page's
            // own stats object then becomes the shared entry. Later pages merge into it. For
            // example, pages with 3 and 2 occurrences give 5 occurrences and a URL count of 1 + 1
            // = 2.
            StructuredDataFeatureStats existingStats = globalStats.putIfAbsent(feature, stats);
            if (existingStats != null) {
                existingStats.merge(stats);
            }
        });
    }
}
