package seo.spider.reports;

import java.util.Arrays;

import seo.spider.seoelements.HrefLangElement;
import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Reports all URLs with an href lang
 */
public class HreflangAllUrlsReport extends ReportTask2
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
        checkInterrupted(writer);
        writeRows(writer);
    }

    private void writeHeadings(GridFileWriter writer)
    {
        writer.writeColumnHeadings(Arrays.asList("Source", "hreflang Alternate", "hreflang"));
    }


    private void writeRows(GridFileWriter writer)
    {
        for (PageData page : project.getResultsManager().getElementFilter(HrefLangElement.TYPE_NAME, HrefLangElement.CONTAINS_HREFLANG_FILTER))
        {
            for (ExtendedLink link : page.getHrefLangLinks())
            {
                writer.writeValueLine(Arrays.asList(link.getSource(), link.getDestination(), link.getHrefLang()));
            }

            checkInterrupted(writer);
        }
    }

}
