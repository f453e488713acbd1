/*
 * Writes a grid with one row per URL that contains structured data and one column per Google
 * feature, marking each feature detected on that page. writeRecords runs each URL on a
 * MultiThreadedWorker. collectFeatures fills that URL's EnumMap by passing a FeatureAggregator
 * over the extracted sections, then writeRecordWithProgress writes the row and advances progress.
 * Only whether a feature key is present is used; the counts inside StructuredDataFeatureStats are
 * not written.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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

public class StructuredDataFeaturesReport extends ReportExportTask {
    public static final String reportTitle = UiStrings.getMenuReportStructuredDataGoogleFeatures() + " Report";
    /**
     * This one list fixes both the heading order and the cell order of every row, which keeps
     * values under their own feature column.
     */
    private static final List<StructuredDataValidationFeature> features = StructuredDataValidationFeature.getGoogleFeatures();

    private final ResultsReport context;

    public StructuredDataFeaturesReport(ResultsReport context) {
        super(reportTitle, context);
        this.context = context;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);
        writeRecords(writer);
    }

    private void writeHeadings(GridFileWriter writer) {
        List<String> columnHeadings = new LinkedList<>();
        columnHeadings.add("Address");
        // The grid has an Address column followed by one column per Google feature, in list order.
        features.forEach(f -> columnHeadings.add(f.getLocalizedName()));
        writer.writeColumnHeadings(columnHeadings);
    }

    private void writeRecords(GridFileWriter compiler) {
        final ContentRequest urls = this.context.getResults()
                .getElementFilter(StructuredDataElement.typeName, StructuredDataElement.containsStructuredDataFilter);
        final IntegerProperty processedUrls = new SimpleIntegerProperty(0);
        final int totalUrls = urls.size();

        try (MultiThreadedWorker worker = new MultiThreadedWorker()) {
            for (UrlRecord url : urls) {
                final EnumMap<StructuredDataValidationFeature, StructuredDataFeatureStats> featureStats
                        = new EnumMap<>(StructuredDataValidationFeature.class);

                worker.execute(
                        () -> collectFeatures(url, featureStats),
                        () -> writeRecordWithProgress(compiler, url, processedUrls, totalUrls, featureStats));
            }
        }
    }

    private SpiderStructuredDataConfig allowLocalFile(){
        return context.getResults().getConfig().getStructuredDataConfig();
    }

    private void collectFeatures(UrlRecord url, EnumMap<StructuredDataValidationFeature, StructuredDataFeatureStats> collector) {
        final Optional<RawStructuredData> data = url.getStructuredData();
        // A URL without raw structured data leaves its map empty and still gets a row, with every
        // feature cell blank.
        if (data.isPresent()) {
            FeatureAggregator aggregator = new FeatureAggregator(url.getEncodedUrl(), collector);
            StructuredDataExtractor.extractAll(data.get().getNTriplesDocuments(), url.isAmp(), allowLocalFile())
                    .forEach(sectionEntry -> sectionEntry.accept(aggregator));
            collector.values().forEach(StructuredDataFeatureStats::finishUrl);
        }
    }

    private void writeRecordWithProgress(
            GridFileWriter compiler,
            UrlRecord url,
            IntegerProperty processedUrls,
            int totalUrls,
            Map<StructuredDataValidationFeature, StructuredDataFeatureStats> featureStats) {
        writeRow(compiler, url, featureStats);

        // Progress is read before the increment, so the first update reports 0 of N and the last
        // reports N-1 of N.
        SpiderTaskUpdate progress = new SpiderTaskUpdate(progressMessage, processedUrls.get(), totalUrls);
        this.context.getProgressSink().onProgress(progress);
        processedUrls.set(processedUrls.get() + 1);
    }

    private void writeRow(
            GridFileWriter compiler,
            UrlRecord url,
            Map<StructuredDataValidationFeature, StructuredDataFeatureStats> featureStats) {
        List<String> columns = new ArrayList<>();
        columns.add(url.getEncodedUrl());
        // A cell reads "detected" when the aggregator added an entry for that feature on this
        // page, and is empty otherwise. For example, a page with one feature gets a single
        // "detected" and blanks in the other feature columns.
        features.forEach(f -> columns.add(featureStats.containsKey(f) ? "detected" : ""));

        compiler.writeValueLine(columns);
        checkCancelled(compiler);
    }
}
