/*
 * Exports rows for pages matched by the non-canonical-return-links filter, pairing each return
 * link that points at a non-canonical URL with the page's canonical URL. writeRows reports 1-based
 * progress per page and fetches the URLs from the HrefLangReturnLinkUtils cross-reference. It
 * passes them to writeLinkRows, which writes the URL, the return link and the canonical in that
 * column order.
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
 * WriteOut for hreflang non canonical return link report
 */
public class HreflangNonCanonicalReturnLinksReport extends ReportExportTask
{
    private final ResultsReport project;

    public HreflangNonCanonicalReturnLinksReport(ResultsReport project)
    {
        super("hreflang non canonical return links report", project);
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
        writer.writeColumnHeadings(Arrays.asList("URL", "Non Canonical Return Link URL", "Canonical"));
    }

    private List<String> getNonCanonicalLinks(UrlRecord record)
    {
        return HrefLangReturnLinkUtils.crossReference(record)
                                        .getNonCanonicalReturnUrls();
    }

    /**
     * The parameters come in the order url, canonical, links. The row still puts canonical in the
     * third column, after the link.
     */
    private void writeLinkRows(GridFileWriter writer, String url, String canonical,  List<String> links)
    {
        for (String link : links)
        {
            writer.writeValueLine(Arrays.asList(url, link, canonical));
            checkCancelled(writer);
        }
    }

    private void writeRows(GridFileWriter writer)
    {
        ContentRequest pages = project.getResultsManager().getElementFilter(HreflangSeoElement.hreflangType, HreflangSeoElement.nonCanonicalReturnLinksFilterKey);
        for (int index = 0; index < pages.size(); index++)
        {
            SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, index + 1, pages.size());
            project.getProgressListener().onProgress(update);

            UrlRecord record = pages.getUrl(index);
            List<String> links = getNonCanonicalLinks(record);
            // getCanonicalUrl is called once per page, so every row for that page shows the same
            // canonical value.
            writeLinkRows(writer, record.getEncodedUrl(), HrefLangReturnLinkUtils.getCanonicalUrl(record), links);

            // checkCancelled runs per page in addition to after each row.
            checkCancelled(writer);
        }
    }
}
