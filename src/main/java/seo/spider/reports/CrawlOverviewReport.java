/*
 * Writes a crawl-wide statistics sheet as fixed sections separated by blank lines: the crawled
 * site and the current date and time, summary counts, displayed URL totals, per-filter counts for
 * each SEO element, depth buckets, top inlinked URLs and response-time buckets. writeContent first
 * runs findSiteUrl and calculateInlinks, which fill the siteUrl and internalPageCount fields that
 * later sections read. Most rows go through writeSummaryRow, which writes label, count,
 * percentage, total and description, and throws AssertionError when a count exceeds its total.
 */
package seo.spider.reports;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.CrawlStorageType;
import seo.spider.results.DepthStats;
import seo.spider.results.Percentages;
import seo.spider.results.SpiderStats;
import seo.spider.results.TopInLinksData;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.InternalHtmlPageFilter;
import seo.spider.seoelements.SeoElementFilter;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * An overview of the crawl: summary, totals, SEO element counts, depth, top inlinks and response times.
 */
public class CrawlOverviewReport extends ReportExportTask {

    /**
     * Used by logProgress to log each section name as it starts.
     */
    private static final Logger LOGGER = LogManager.getLogger(CrawlOverviewReport.class.getName());

    private final ResultsReport context;
    /**
     * Stays empty when the crawl storage has no first result, and the "Site Crawled" row then
     * shows an empty value.
     */
    private String siteUrl;
    /**
     * Filled by calculateInlinks and used as the total for every depth row.
     */
    private int internalPageCount;
    /**
     * Decides which pages calculateInlinks counts; its name also becomes the description column of
     * the depth rows.
     */
    private SeoElementFilter filter;

    public CrawlOverviewReport(ResultsReport context) {
        // The title includes the build version.
        super("Crawl Overview Report by the Example Site Crawler (" + BuildInfo.getVersion() + ")", context);
        this.context = context;
        siteUrl = "";
        internalPageCount = 0;
        filter = new InternalHtmlPageFilter();
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        // These two calls must come first, because writeDateTime reads siteUrl and
        // writeDepthSection reads internalPageCount.
        findSiteUrl();
        calculateInlinks();
        writeDateTime(writer);
        writer.writeNewLine();

        writeSummaryHeadings(writer);
        writeSummary(writer);
        writer.writeNewLine();
        // This is the only cancellation check in the top-level sequence; the later sections check
        // after each of their own rows.
        checkCancelled(writer);

        writeTotals(writer);
        writer.writeNewLine();

        writeSeoElements(writer);
        writer.writeNewLine();

        writeDepthSection(writer);
        writer.writeNewLine();

        writeTopLinks(writer);
        writer.writeNewLine();

        writeResponseTimes(writer);
    }

    /**
     * Takes the encoded URL of the first result in CRAWL storage. If there is none, ifPresent does
     * nothing and siteUrl keeps its empty default.
     */
    private void findSiteUrl() {
        context.getResults().getStorage(CrawlStorageType.CRAWL)
                .getFirstResult().ifPresent(h -> siteUrl = h.getEncodedUrl());
    }

    /**
     * Walks every page keyed by URL and counts those the filter matches. The result is a page
     * count, not a link count.
     */
    private void calculateInlinks() {
        logProgress("Calculating Inlinks");
        for (var entry : context.getResults().getCrawlResults().getResultsByUrl().entrySet()) {
            countInlink(entry.getValue());
        }
    }

    private void countInlink(PageData data) {
        if (filter.matchesPage(data)) {
            internalPageCount++;
        }
    }

    private void writeDepthSection(GridFileWriter writer) {
        logProgress("Writing Depth Section");
        List<String> title = new LinkedList<>();
        title.add("Depth (Clicks from Start URL)");
        writer.writeValueLine(title);

        int[] buckets = context.getResults().getStats().getDepthStats().getCounts(DepthStats.Category.SUCCESS);

        // Writes one row per bucket and suffixes the last label with "+". For example, five
        // buckets give the labels 0, 1, 2, 3 and 4+.
        for (int i = 0; i < buckets.length; i++) {
            String row = Integer.toString(i);
            if (i == buckets.length - 1) {
                row += "+";
            }
            // Each bucket is shown as a share of internalPageCount, so a bucket larger than that
            // count makes writeSummaryRow throw.
            writeSummaryRow(writer, row, buckets[i], internalPageCount, filter.getName());
            checkCancelled(writer);
        }
    }

    private void writeTopLinks(GridFileWriter writer) {
        logProgress("Writing Top Links");
        List<String> title = new LinkedList<>();
        title.add("Inlinks (Top 20 URLs)");
        writer.writeValueLine(title);

        var topInLinksData = context.getResults().getStats().getTopInLinks();
        for (TopInLinksData d : topInLinksData) {
            // Each top entry's inlink count is shown against the crawl's total link count.
            writeSummaryRow(writer, d.getDisplayUrl(), d.getNumInLinks(),
                    context.getResults().getStats().getLinksTotal(), "Internal HTML pages with 2xx response");

            checkCancelled(writer);
        }
    }

    private void writeResponseTimes(GridFileWriter writer) {
        logProgress("Writing Response Times");
        List<String> headings = new LinkedList<>();
        headings.add("Response Time (Seconds)");
        headings.add("URLs");
        headings.add("% of Total");
        writer.writeValueLine(headings);

        SpiderStats stats = context.getResults().getStats();
        int[] buckets = stats.getResponseTimes().getBuckets();
        // Rows are keyed i + 1, so the first bucket is labelled 1. The percentage comes ready-made
        // from the response-time stats rather than being computed here.
        for (int i = 0; i < stats.getResponseTimes().getBucketCount(); i++) {
            writeResponseTimeRow(
                    writer,
                    i + 1, // bucket time is the key
                    buckets[i],
                    stats.getResponseTimes().getBucketPercentage(i));
            checkCancelled(writer);
        }
    }

    private static void writeResponseTimeRow(GridFileWriter writer, int key, int bucketsCount, double bucketPercent) {
        List<Object> row = new LinkedList<>();
        row.add(key);
        row.add(bucketsCount);
        row.add(Percentages.formatPercentage(bucketPercent));
        writer.writeValueLine(row);
    }

    /**
     * Sends a message-only progress update, with no position or total, alongside the log line.
     */
    private void logProgress(String text) {
        LOGGER.info(text);
        context.getProgressSink().onProgress(new SpiderTaskUpdate(text));
    }

    private void writeDateTime(GridFileWriter writer) {
        logProgress("Writing date and time");
        writer.writeValueLine(List.of("Site Crawled", siteUrl));
        // Date and time are taken when the report is written, not when the crawl ran. The time is
        // truncated to whole seconds before ISO formatting.
        writer.writeValueLine(List.of("Date", LocalDate.now().format(DateTimeFormatter.ISO_DATE)));
        writer.writeValueLine(List.of("Time", LocalTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_TIME)));
    }

    private void writeSummaryHeadings(GridFileWriter writer) {
        List<String> headings = new LinkedList<>();
        headings.add("Summary");
        headings.add("URLs");
        headings.add("% of Total");
        headings.add("Total URLs");
        headings.add("Total URLs Description");
        writer.writeColumnHeadings(headings);
    }

    /**
     * All four rows use the total inlinks sum as their denominator, so the first row always shows
     * the full share.
     */
    private void writeSummary(GridFileWriter writer) {
        logProgress("Writing Summary");
        writeSummaryRow(writer, "Total URLs Encountered",
                context.getResults().getStats().getTotalInlinksSum(),
                context.getResults().getStats().getTotalInlinksSum(),
                "URLs Encountered");

        writeSummaryRow(writer, "Total URLs Crawled",
                context.getResults().getStats().getTotalUrlsCrawled(),
                context.getResults().getStats().getTotalInlinksSum(),
                "URLs Encountered");


        writeSummaryRow(writer, "Total Internal blocked by robots.txt",
                context.getResults().getStats().getInternalBlockedByRobotsTxt(),
                context.getResults().getStats().getTotalInlinksSum(),
                "URLs Encountered");


        writeSummaryRow(writer, "Total External blocked by robots.txt",
                context.getResults().getStats().getExternalBlockedByRobotsTxt(),
                context.getResults().getStats().getTotalInlinksSum(),
                "URLs Encountered");
    }

    private void writeTotals(GridFileWriter writer) {
        logProgress("Writing Totals");
        // Both counts use CrawlDiffType.NONE. urlsDisplayed is their sum, so the internal and
        // external rows split the first row's total between them.
        int urlsDisplayed = context.getResults().countInternalUrls(CrawlDiffType.NONE)
                + context.getResults().countExternalUrls(CrawlDiffType.NONE);
        writeSummaryRow(writer, "URLs Displayed", urlsDisplayed, urlsDisplayed, "URLs Displayed");
        writeSummaryRow(writer, "Total Internal URLs", context.getResults().countInternalUrls(CrawlDiffType.NONE),
                urlsDisplayed, "URLs Displayed");
        writeSummaryRow(writer, "Total External URLs", context.getResults().countExternalUrls(CrawlDiffType.NONE),
                urlsDisplayed, "URLs Displayed");
    }

    /**
     * The third column is the count formatted as a share of the total by
     * Percentages.formatPercentage.
     */
    private static void writeSummaryRow(GridFileWriter writer, String summary, int urls, int totalURLS, String description) {

        // Thrown directly rather than through an assert statement, so the check holds even when
        // Java assertions are disabled.
        if (urls > totalURLS) {
            throw new AssertionError(String.format("Count %s was larger than total %s for '%s'",
                    urls, totalURLS, summary));
        }

        List<Object> row = new LinkedList<>();
        row.add(summary);
        row.add(urls);
        row.add(Percentages.formatPercentage(urls, totalURLS));
        row.add(totalURLS);
        row.add(description);
        writer.writeValueLine(row);
    }

    /**
     * Each element gets its own block, followed by a blank line and a cancellation check.
     */
    private void writeSeoElements(GridFileWriter writer) {
        logProgress("Writing SEO Elements");
        for (SeoElement element : context.getResults().getFilteredElements()) {
            writeSeoElement(writer, element);
            writer.writeNewLine();
            checkCancelled(writer);
        }
    }

    private void writeSeoElementRow(GridFileWriter writer, String elementName, SeoElementFilterKey key, String stringName, int total, String totalDescription) {
        // The count is the size of the element's filter for the given key, while the total is
        // supplied by the caller.
        writeSummaryRow(writer, stringName, context.getResults().getElementFilter(elementName, key).size(),
                total, totalDescription);
    }

    private void writeSeoElement(GridFileWriter writer, SeoElement element) {
        List<String> title = new LinkedList<>();
        title.add(element.getName());
        writer.writeValueLine(title);

        // Writes one row per filter key. The filter's size is compared with element.getCount for
        // that key, and the element description is used as the total's description.
        for (SeoElementFilterKey filter : element.getFilterKeys()) {
            try {
                writeSeoElementRow(
                        writer,
                        element.getName(),
                        filter,
                        filter.getUserFacingName(context.getResults().getConfig().getState()),
                        element.getCount(filter, CrawlDiffType.NONE),
                        element.getDescription());
            } catch (AssertionError e) {
                // Rewraps the failure with the element's name and keeps the original error as the
                // cause, so the message shows both which element and which row failed.
                throw new AssertionError(String.format("Failed to write results for SEO element '%s'", element.getName()), e);
            }
        }
    }
}
