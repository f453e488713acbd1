package seo.spider.reports;

import seo.spider.seoelements.ResponseCodeElement;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Includes every url flagged by the response code checks.
 *
 */
public class ResponseIssuesReport extends UrlFilterReport
{

    @Override
    protected boolean include(UrlRecord page)
    {
        return ResponseCodeElement.isIssue(page);
    }

}
