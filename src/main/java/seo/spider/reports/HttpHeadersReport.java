package seo.spider.reports;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import seo.spider.seoelements.InternalElement;
import uk.co.mivotor.seospider.data.PageData;
import seo.spider.net.HttpHeader;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Reports counts of each time a http header appears in a crawl for both requests and responses
 */
public class HttpHeadersReport extends ReportExportTask
{
    private static final List<String> COLUMN_HEADINGS = List.of(UiStrings.getHttpHeadersDetailsColumnName(), UiStrings.getOccurrences());

    private final ResultsReport project;
    private final Map<String, Integer> requestHeaderCounts = new TreeMap<>();
    private final Map<String, Integer> responseHeaderCounts = new TreeMap<>();

    HttpHeadersReport(ResultsReport project)
    {
        super(UiStrings.getMenuReportHttpHeadersSummary(), project);
        this.project = project;
    }

    @Override
    protected void writeContent(GridFileWriter writer)
    {
        countHeaders(writer);
        writeRequestHeaders(writer);
        writer.writeNewLine();
        writeResponseHeaders(writer);
    }

    /**
     * Write out the counts for the request headers
     * @param _writer
     */
    private void writeRequestHeaders(GridFileWriter _writer)
    {
        writeHeaderCounts(_writer, UiStrings.getHttpHeadersDetailsRequest(), requestHeaderCounts);
    }

    /**
     * Write out the counts for the response headers
     * @param _writer
     */
    private void writeResponseHeaders(GridFileWriter _writer)
    {
        writeHeaderCounts(_writer, UiStrings.getHttpHeadersDetailsResponse(), responseHeaderCounts);
    }

    /**
     * Utility method to write out a header title and counts
     * @param writer
     * @param headerTitle
     * @param headerCounts
     */
    private static void writeHeaderCounts(final GridFileWriter writer,
                                          final String headerTitle,
                                          final Map<String, Integer> headerCounts)
    {
        writer.writeColumnHeadings(Collections.singletonList(headerTitle));
        writer.writeColumnHeadings(COLUMN_HEADINGS);
        for (Map.Entry<String, Integer> entry : headerCounts.entrySet())
        {
            writer.writeValueLine(List.of(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Accumulate the header counts
     */
    private void countHeaders(GridFileWriter writer)
    {
        for (PageData urlRecord : project.getResultsManager().getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER))
        {
            urlRecord.getRequestHeaders().getHeaders().forEach(header -> countHeader(header, requestHeaderCounts));
            urlRecord.getResponseHeaders().getHeaders().forEach(header -> countHeader(header, responseHeaderCounts));
            checkCancelled(writer);
        }
    }

    /**
     * Convenience count a header for a given header map
     * @param header
     * @param headerMap
     */
    private static void countHeader(HttpHeader header, Map<String, Integer> headerMap)
    {
        headerMap.compute(header.getName(), (key, value) -> value == null ? 1 : value + 1);
    }
}
