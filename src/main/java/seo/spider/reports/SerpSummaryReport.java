/*
 * Writes a SERP summary listing, for each URL matching one element filter, its title and first
 * meta description with their character lengths and pixel widths. The element and filter come from
 * the SerpSummaryData entry, which a caller can pick from the list that collectRows builds.
 * writeContent writes seven headings, then writePages goes through the matching URLs in result
 * order, reporting progress and checking for cancellation after each row.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.MetaDescriptionElement;
import seo.spider.seoelements.PageTitlesElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.serps.SerpTableFactory;
import seo.spider.serps.SerpTableRenderer;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class SerpSummaryReport extends ReportExportTask {

    private final SerpSummaryData reportData;
    private final SerpTableRenderer serps;

    public SerpSummaryReport(SerpSummaryData reportData) {
        // The build version from BuildInfo is embedded in the report title.
        super("SERP Summary Report by the Example Labs SEO Spider (" + BuildInfo.getVersion() + ")", reportData);
        this.reportData = reportData;
        // One renderer measures both the title and description pixel widths, using its separate
        // title and description specs.
        this.serps = SerpTableFactory.createMacSerpTable();
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);
        writePages(writer);
    }

    private static void addFilterKeyRows(ResultsManager results, String key, List<SeoElementFilterInfo> list) {
        // create a filter for each filter key in this element
        for (SeoElementFilterKey filterKey : results.getSeoElement(key).getFilterKeys()) {
            // add a row including this filter key
            String displayName = key + " - " + filterKey.getUserFacingName(results.getConfig().getState());
            list.add(new SeoElementFilterInfo(key, filterKey, displayName));
        }
    }

    public static List<SeoElementFilterInfo> collectRows(ResultsManager results) {
        // Title report will show for each filter for page titles and meta descriptions
        final List<SeoElementFilterInfo> ret = new LinkedList<>();

        // Add all fixed entries first
        ret.add(SeoElementFilterInfo.DEFAULT);

        // Add dynamically generated rows
        addFilterKeyRows(results, PageTitlesElement.typeName, ret);
        // Meta description rows follow all page title rows, so the list order is DEFAULT, then
        // titles, then descriptions.
        addFilterKeyRows(results, MetaDescriptionElement.META_DESCRIPTION_NAME, ret);

        return ret;
    }

    private void writeHeadings(GridFileWriter writer) {
        List<String> columns = new LinkedList<>();
        columns.add("URL");
        columns.add("Title");
        columns.add("Character Length");
        columns.add("Pixel Length");
        columns.add("Description");
        columns.add("Character Length");
        columns.add("Pixel Length");

        writer.writeColumnHeadings(columns);
    }

    private void writePageRow(GridFileWriter writer, UrlRecord page) {
        List<Object> rowValues = new LinkedList<>();
        String title = page.getTitle();
        String desc = getDescription(page);

        rowValues.add(page.getEncodedUrl());
        rowValues.add(title);
        // Character lengths are String.length counts, while pixel widths come from the renderer's
        // specs, so the two columns can differ for the same text.
        rowValues.add(title.length());
        rowValues.add(serps.getTitleSpec().getPixelWidth(title));
        rowValues.add(desc);
        rowValues.add(desc.length());
        rowValues.add(serps.getDescriptionSpec().getPixelWidth(desc));

        writer.writeValueLine(rowValues);
    }

    private void writePages(GridFileWriter writer) {
        writeFilterRows(writer, reportData.getEntry().getElementName(), reportData.getEntry().getFilter());
    }

    private void writeFilterRows(GridFileWriter writer, String elementName, SeoElementFilterKey filterKey) {
        ContentRequest resultSet = reportData.getResults().getElementFilter(elementName, filterKey);
        final int numEntries = resultSet.size();
        for (int i = 0; i < numEntries; i++) {
            // Progress here is 1-based, so the first row reports 1 of N and the last reports N of
            // N.
            SpiderTaskUpdate progress = new SpiderTaskUpdate(progressMessage, i + 1, numEntries);
            this.reportData.getProgressSink().onProgress(progress);
            UrlRecord page = resultSet.getUrl(i);
            writePageRow(writer, page);
            checkCancelled(writer);
        }
    }

    private String getDescription(final UrlRecord page) {
        String desc = "";

        final List<MetaTag> metaTags = page.getMetaDescriptionTags();
        if (!metaTags.isEmpty()) {
            // Only the first meta description tag is used. A page without any keeps the empty
            // string, so its length column is 0.
            desc = metaTags.get(0).getContent();
        }

        return desc;
    }
}
