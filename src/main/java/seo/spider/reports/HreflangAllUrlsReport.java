/*
 * Exports one row per hreflang link for each page matched by the contains-hreflang filter, holding
 * the source URL, the alternate URL and the language. Headings go first, then the rows page by
 * page, and no progress updates are sent.
 */
package seo.spider.reports;

import java.util.Arrays;

import seo.spider.seoelements.HreflangSeoElement;
import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Reports all URLs with an href lang
 */
public class HreflangAllUrlsReport extends ReportExportTask
{
    private final ResultsReport project;

    HreflangAllUrlsReport(ResultsReport project)
    {
        super("All hreflang URL report", project);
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
        writer.writeColumnHeadings(Arrays.asList("Source", "hreflang Alternate", "hreflang"));
    }


    private void writeRows(GridFileWriter writer)
    {
        // Each link returned by getHreflangAll becomes its own row, and a page whose list is empty
        // writes nothing.
        for (PageData page : project.getResultsManager().getElementFilter(HreflangSeoElement.hreflangType, HreflangSeoElement.containsHreflangFilterKey))
        {
            for (ExtendedLink link : page.getHreflangAll())
            {
                writer.writeValueLine(Arrays.asList(link.getSourceUrl(), link.getDestinationUrl(), link.getLang()));
            }

            // checkCancelled runs once per page, after all of that page's links are written.
            checkCancelled(writer);
        }
    }

}
