/*
 * Exports rows for pages whose hreflang return links declare a language other than the one
 * expected. writeRows walks the pages matched by the inconsistent-language filter and reports
 * progress for each. It cross-references each record with HrefLangReturnLinkUtils and hands the
 * inconsistent links to writeLinkRows, which writes one five-column row per link.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.List;

import seo.spider.seoelements.HreflangSeoElement;
import seo.spider.seoelements.InconsistentLangHreflang;
import seo.spider.seoelements.HrefLangReturnLinkUtils;
import seo.spider.spider.SpiderTaskUpdate;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * WriteOut for hreflang incorrect language return link report
 */
public class HreflangIncorrectLanguageReturnLinksReport extends ReportExportTask
{
    private final ResultsReport project;

    public HreflangIncorrectLanguageReturnLinksReport(ResultsReport project)
    {
        super("hreflang incorrect language return links report", project);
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
        writer.writeColumnHeadings(Arrays.asList("URL With Inconsistent Language Return Link", "URL Target",
                                                 "URL Returning With Inconsistent Language", "Expected Language",
                                                 "Actual Language"));
    }

    /**
     * The cross-reference is computed afresh for the record on every call.
     */
    private List<InconsistentLangHreflang> getLinks(UrlRecord record)
    {
        return HrefLangReturnLinkUtils.crossReference(record)
                                        .getInconsistentLanguageLinks();
    }

    private void writeLinkRows(GridFileWriter writer, UrlRecord record, List<InconsistentLangHreflang> links, String expectedLanguage)
    {
        // The expected language goes into every row. This assert only fires when assertions are
        // enabled, and Arrays.asList would otherwise accept a null.
        assert expectedLanguage != null : "expectedLangauge cannot be null";
        // Column one holds the record's encoded URL and column two its canonical URL. Both are the
        // same for every row of this page.
        String recordUrl = HrefLangReturnLinkUtils.getCanonicalUrl(record);
        for (InconsistentLangHreflang link : links)
        {
            writer.writeValueLine(Arrays.asList(record.getEncodedUrl(), recordUrl, link.getHreflang().getUrl(), expectedLanguage,
                                                link.getInconsistentLanguage()));
            checkCancelled(writer);
        }
    }

    private void writeRows(GridFileWriter writer)
    {
        ContentRequest pages = project.getResultsManager().getElementFilter(HreflangSeoElement.hreflangType, HreflangSeoElement.inconsistentLanguageReturnLinksFilterKey);
        for (int index = 0; index < pages.size(); index++)
        {
            // Progress is 1-based: with 4 pages the updates run from 1 of 4 to 4 of 4.
            SpiderTaskUpdate update = new SpiderTaskUpdate(progressMessage, index + 1, pages.size());
            project.getProgressListener().onProgress(update);

            UrlRecord record = pages.getUrl(index);
            List<InconsistentLangHreflang> links = getLinks(record);
            // The cast assumes each record from this filter is a PageData, and findHrefLang
            // supplies the expected language.
            writeLinkRows(writer, record, links, HrefLangReturnLinkUtils.findHrefLang((PageData) record));

            checkCancelled(writer);
        }
    }
}
