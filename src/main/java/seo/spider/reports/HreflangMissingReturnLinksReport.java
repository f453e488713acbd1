/*
 * Exports one row for each hreflang target that does not link back, for every page matched by the
 * missing-return-links filter. writeRows sends a 1-based progress update per page. It then takes
 * the missing return URLs from the cross-reference and passes them, with the page's encoded URL
 * and canonical URL, to writeLinkRows.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.List;

import seo.spider.seoelements.HreflangSeoElement;
import seo.spider.seoelements.HrefLangReturnLinkUtils;
import seo.spider.spider.SpiderTaskUpdate;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * WriteOut for hreflang missing return link report
 */
public class HreflangMissingReturnLinksReport extends ReportExportTask
{
    private final ResultsReport project;

    public HreflangMissingReturnLinksReport(ResultsReport project)
    {
        super("hreflang missing return links report", project);
        this.project = project;
    }

    @Override
    protected void writeContent(GridFileWriter writer)
    {
        writeHeadings(writer);
        checkCancelled(writer);
        writeRows(writer);
    }

    private void writeHeadings(GridFileWriter writer)
    {
        writer.writeColumnHeadings(Arrays.asList("URL Missing Return Link", "URL Not Returning Link", "Expected Link"));
    }

    private List<String> getMissingLinks(UrlRecord record)
    {
        return HrefLangReturnLinkUtils.crossReference(record)
                                        .getMissingReturnUrls();
    }

    /**
     * url fills the first column of every row, each link the second and expectedLink the third. An
     * empty list writes no rows.
     */
    private void writeLinkRows(GridFileWriter writer, String url, List<String> links, String expectedLink)
    {
        for (String link : links)
        {
            writer.writeValueLine(Arrays.asList(url, link, expectedLink));
            checkCancelled(writer);
        }
    }

    private void writeRows(GridFileWriter writer)
    {
        ContentRequest pages = project.getResultsManager().getElementFilter(HreflangSeoElement.hreflangType, HreflangSeoElement.missingReturnLinksFilterKey);
        for (int index = 0; index < pages.size(); index++)
        {
            SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, index + 1, pages.size());
            project.getProgressListener().onProgress(update);

            UrlRecord record = pages.getUrl(index);
            List<String> links = getMissingLinks(record);
            // The page's canonical URL, not its encoded URL, is written in the Expected Link
            // column.
            writeLinkRows(writer, record.getEncodedUrl(), links, HrefLangReturnLinkUtils.getCanonicalUrl(record));

            // checkCancelled runs per page as well as per row, so a page with no missing links
            // still reaches it.
            checkCancelled(writer);
        }
    }
}
