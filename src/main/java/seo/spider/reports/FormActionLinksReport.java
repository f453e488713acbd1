package seo.spider.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import seo.spider.seoelements.SecurityElement;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.url.UrlOperations;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.data.forms.HtmlForm;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Writes out the Form Action Links report.
 */
public class FormActionLinksReport extends ReportExportTask
{
    private final ResultsReport project;

    /**
     * Constructor which takes a friendly name for the report and the ResultsReport.
     *
     * @param title The friendly name of the report.
     * @param project The ResultsReport.
     */
    FormActionLinksReport(String title, ResultsReport project)
    {
        super(title, project);
        this.project = project;
    }

    /**
     * Writes the report content.
     *
     * @param writer GridFileWriter object to write data out.
     */
    @Override
    protected void writeContent(GridFileWriter writer)
    {
        writeHeadings(writer);

        writeRows(writer);
    }

    /**
     * Private method to write out the headings into the report.
     *
     * @param writer The GridFileWriter object to write the data out.
     */
    private void writeHeadings(GridFileWriter writer)
    {
        List<String> cols = new LinkedList<>();
        cols.add("Address");
        cols.add("Form Action Link");

        writer.writeColumnHeadings(cols);

        checkCancelled(writer);
    }

    /**
     * Private method to write out all rows into the report.
     *
     * @param writer The GridFileWriter object to write to.
     */
    private void writeRows(GridFileWriter writer)
    {
        ContentRequest requestedUrls = project.getResultsManager().getElementFilter(SecurityElement.TYPE_NAME,
                                                                              SecurityElement.FORM_URL_INSECURE_FILTER);

        List<UrlRecord> records =  requestedUrls.copyUrls();
        int total = records.size();
        for (int i = 0; i < total; i++)
        {
            UrlRecord record = records.get(i);

            SpiderTaskUpdate taskUpdate = new SpiderTaskUpdate(progressMessage, i + 1, total);
            project.getProgressListener().onProgress(taskUpdate);

            writeFormActions(writer, record);

            checkCancelled(writer);
        }
    }

    /**
     * Convenience method for writing out form actions for a page. Only writes out if the form action is HTTP.
     *
     * @param writer The GridFileWriter object to write out the data.
     * @param record The UrlRecord object that represents the page.
     */
    private static void writeFormActions(GridFileWriter writer, UrlRecord record)
    {
        for (HtmlForm htmlForm : record.getFormCollection()
                                              .getHtmlForms())
        {
            String actionUrl = htmlForm.getActionUrl();
            if (UrlOperations.isHttp(actionUrl))
            {
                final List<String> row = new ArrayList<>();
                row.add(record.getEncodedUrl());
                row.add(actionUrl);
                writer.writeValueLine(row);
            }
        }
    }
}
