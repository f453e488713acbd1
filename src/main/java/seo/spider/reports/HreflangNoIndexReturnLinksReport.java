/*
 * Exports rows for pages matched by the no-index-return-links filter, listing each hreflang return
 * link that the cross-reference marks as no index, together with its language. Each page sends a
 * 1-based progress update, then writeLinkRows writes one row per link with the page's encoded URL
 * first.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.List;

import seo.spider.seoelements.HreflangSeoElement;
import seo.spider.seoelements.HrefLangReturnLinkUtils;
import seo.spider.spider.SpiderTaskUpdate;
import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * WriteOut for hreflang no index return link report
 */
public class HreflangNoIndexReturnLinksReport extends ReportExportTask
{
    private final ResultsReport project;

    public HreflangNoIndexReturnLinksReport(ResultsReport project)
    {
        super("hreflang no index return links report", project);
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
        writer.writeColumnHeadings(Arrays.asList("URL", "NoIndex URL", "Language"));
    }

    private List<ExtendedLink> getNoIndexLinks(UrlRecord record)
    {
        return HrefLangReturnLinkUtils.crossReference(record)
                                        .getNoIndexReturnLinks();
    }

    /**
     * Column two comes from the link's getUrl and column three from getLang, and rows keep the
     * order of the returned list.
     */
    private void writeLinkRows(GridFileWriter writer, String url, List<ExtendedLink> links)
    {
        for (ExtendedLink link : links)
        {
            writer.writeValueLine(Arrays.asList(url, link.getUrl(), link.getLang()));
            checkCancelled(writer);
        }
    }

    private void writeRows(GridFileWriter writer)
    {
        ContentRequest pages = project.getResultsManager().getElementFilter(HreflangSeoElement.hreflangType, HreflangSeoElement.noIndexReturnLinksFilterKey);
        for (int index = 0; index < pages.size(); index++)
        {
            SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, index + 1, pages.size());
            project.getProgressListener().onProgress(update);

            UrlRecord record = pages.getUrl(index);
            // The cross-reference is rebuilt for each record rather than taken from the filter
            // result.
            List<ExtendedLink> links = getNoIndexLinks(record);
            writeLinkRows(writer, record.getEncodedUrl(), links);

            // checkCancelled is also called per page, so pages that yield no rows still reach it.
            checkCancelled(writer);
        }
    }
}
