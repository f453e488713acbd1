package seo.spider.reports;

import seo.spider.results.LinkEntries;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import seo.spider.seoelements.SecurityElement;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * A Report of the links with 'target="_blank"' on pages in the unsafe cross-origin filter, skipping internal and nofollow links.
 * For each such link, a record with the following fields is written: Source, Destination, Anchor, Alt, Target and Rel
 */
public class BlankTargetLinksReport extends ReportExportTask {

    /**
     * The context for the report to write.
     */
    private final ResultsReport context;

    /**
     * Constructor to initialise members
     *
     * @param name         The name of the report
     * @param resultsReport The context for the report to write.
     */
    BlankTargetLinksReport(String name, ResultsReport resultsReport) {
        super(name, resultsReport);
        context = resultsReport;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        writeLinks(writer);
    }

    /**
     * Write the column headings
     *
     * @param writer     The writer to write the content
     */
    private void writeHeadings(GridFileWriter writer) {
        List<String> headings = new LinkedList<>();
        headings.add("Source");
        headings.add("Destination");
        headings.add("Anchor Text");
        headings.add("Alt Text");
        headings.add("Target");
        headings.add("Rel");
        writer.writeColumnHeadings(headings);
        checkCancelled(writer);
    }

    private void writeLinks(GridFileWriter writer) {
        List<UrlRecord> badPages = context.getResults()
                .getElementFilter(SecurityElement.TYPE_NAME, SecurityElement.UNSAFE_CROSS_ORIGIN_FILTER)
                .copyUrls();
        var total = badPages.size();
        for (var i = 0; i < total; ++i) {
            var page = badPages.get(i);
            SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, i + 1, total);
            context.getProgressSink().onProgress(update);
            writeBlankTargetLinks(writer, page);
            checkCancelled(writer);
        }
    }

    private static void writeBlankTargetLinks(GridFileWriter writer, UrlRecord page) {
        for (AhrefLink link : new LinkEntries(page.getRedirects()).getAnchors()) {
            if (link.getTarget().equals("_blank") && !link.isInternal() && !link.isNoFollow()) {
                FatLink f = FatLink.from(link);
                var row = new ArrayList<Object>();
                row.add(f.getSourceUrl());
                row.add(f.getTargetUrl());
                row.add(f.getAnchorText());
                row.add(f.getAltText().orElse(""));
                row.add(f.getTarget());
                row.add(relValues(f));
                writer.writeValueLine(row);
            }
        }
    }

    private static String relValues(FatLink link) {
        List<String> relValues = new ArrayList<>();
        for (var relValue : FatLink.RelAttribute.values()) {
            if (relValue.appliesTo(link)) {
                relValues.add(relValue.getValue());
            }
        }
        return String.join(" ", relValues);
    }
}
