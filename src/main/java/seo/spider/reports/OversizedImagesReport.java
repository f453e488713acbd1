/*
 * For every page in the images element's oversize filter, writes one row per inlink to that page
 * with link type, source, destination and the page's body size in bytes. The inlinks come from the
 * page's crawl-context link storage, looked up by its encoded URL.
 */
package seo.spider.reports;

import java.util.Arrays;

import seo.spider.seoelements.PageElements;

import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class OversizedImagesReport extends ReportExportTask {

    /**
     * The report context.
     */
    private final ResultsReport context;

    /**
     * Constructor to initialise members.
     *
     * @param context  The populated report context
     */
    public OversizedImagesReport(ResultsReport context) {
        super("Oversized Images Inlinks", context);
        this.context = context;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);

        var filter = context.getResults().getElementFilter(PageElements.imagesType, PageElements.overSizeFilterKey);

        for (var page : filter) {
            // loop over the inlinks
            var links = page.getCrawlContext()
                    .getLinkStorage()
                    .getInlinks(page.getEncodedUrl());
            for (var link : links) {
                // The size belongs to the image page, so it repeats on each of its inlink rows; an
                // image linked from three pages gives three rows with the same size.
                writer.writeValueLine(Arrays.asList(
                        link.getType().toString(),
                        link.getSourceUrl(),
                        link.getDestinationUrl(),
                        Integer.toString(page.getBodySize())));
                // Cancellation is checked after every written row.
                checkCancelled(writer);
            }
        }
    }

    private void writeHeadings(GridFileWriter writer) {
        writer.writeColumnHeadings(Arrays.asList("Type", "Source", "Destination", "Size (Bytes)"));
    }
}
