/*
 * Exports every image inlink of the pages matched by the alt-text-length filter, writing its type,
 * source, destination, alt text and the alt text's character count. Headings are written first,
 * and rows come straight from writeContent with no progress updates.
 */
package seo.spider.reports;

import seo.spider.results.LinkEntries;

import java.util.Arrays;
import java.util.List;

import seo.spider.seoelements.PageElements;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Report Task to write out a count of characters for all alt text.
 */
public class ImagesLongAltTextReport extends ReportExportTask
{
    private final ResultsReport project;

    ImagesLongAltTextReport(ResultsReport project)
    {
        super("Images Long Alt Text Report", project);
        this.project = project;
    }

    @Override
    protected void writeContent(final GridFileWriter writer)
    {
        writeHeadings(writer);
        checkCancelled(writer);
        for (UrlRecord urlRecord : project.getResultsManager().getElementFilter(PageElements.imagesType, PageElements.altTextLengthFilterKey))
        {
            // Images are read from the page's inlinks in link storage, keyed by its encoded URL,
            // so each row describes a link pointing at this page.
            for (ImageLink image : new LinkEntries(urlRecord.getCrawlContext().getLinkStorage().getInlinks(urlRecord.getEncodedUrl())).getImages())
            {
                // A missing alt is written as an empty string with length 0. Length counts UTF-16
                // chars, so "café" gives 4.
                String altText = image.getImageAlt().orElse("");
                String count = Integer.toString(altText.length());
                List<String> row = Arrays.asList(image.getType().toString(),
                                                 image.getSource(),
                                                 image.getDestination(),
                                                 altText,
                                                 count);
                writer.writeValueLine(row);
                // The cancel check follows each image row, not each page.
                checkCancelled(writer);
            }
        }
    }

    /**
     * Write the column headings.
     * @param writer
     */
    private static void writeHeadings(final GridFileWriter writer)
    {
        writer.writeColumnHeadings(Arrays.asList(UiStrings.getDetailsTableColumnHeaderType(),
                                                 "Source",
                                                 "Destination",
                                                 UiStrings.getDetailsTableColumnHeaderAltText(),
                                                 "Length"));
    }
}
