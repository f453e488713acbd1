/*
 * For each page in the security element's mixed-content filter, writes every outlink whose type is
 * one of ResourceLinkTypes and whose URL UrlOperations.isHttp accepts. Each row holds the link
 * type, source and destination. Progress is reported once per page, and cancellation is checked
 * after the headings and after each page.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import seo.spider.seoelements.SecurityElement;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.ResourceLinkTypes;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Writes each mixed content link.
 */
public class LinkAttributesReport extends ReportExportTask {

    /**
     * The context for the report to write.
     */
    private final ResultsReport context;

    /**
     * The report name is supplied by the caller.
     */
    LinkAttributesReport(String name, ResultsReport resultsReport) {
        super(name, resultsReport);
        context = resultsReport;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        writeLinkRows(writer);
    }

    private void writeHeadings(GridFileWriter writer) {
        List<String> headings = new LinkedList<>();
        headings.add("Type");
        headings.add("Source");
        headings.add("Destination");
        writer.writeColumnHeadings(headings);
        checkCancelled(writer);
    }

    private void writeLinkRows(GridFileWriter writer) {
        // The matching pages are copied into a list once, so the loop can index them and report
        // progress against a fixed size.
        List<UrlRecord> mixedContentPages = context.getResults()
                .getElementFilter(SecurityElement.TYPE_NAME, SecurityElement.MIXED_CONTENT_FILTER)
                .copyUrls();
        int size = mixedContentPages.size();
        for (var i = 0; i < size; i++) {
            var page = mixedContentPages.get(i);
            // Positions count from 1, so the third of ten pages reports 3 of 10.
            SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, i + 1, size);
            context.getProgressSink().onProgress(update);
            writeTypedLinks(writer, page);
            checkCancelled(writer);
        }
    }

    private static void writeTypedLinks(GridFileWriter writer, UrlRecord page) {
        // the record hands out all its outlinks through getRedirects.
        for (Link link : page.getRedirects()) {
            // Both tests must pass: the link type must be in ResourceLinkTypes and the link's URL
            // must be accepted by isHttp. Other outlinks are skipped.
            if (ResourceLinkTypes.getTypes().contains(link.getType()) && UrlOperations.isHttp(link.getUrl())) {
                List<Object> row = new ArrayList<>();
                row.add(link.getType());
                row.add(link.getSourceUrl());
                row.add(link.getDestinationUrl());
                writer.writeValueLine(row);
            }
        }
    }
}
