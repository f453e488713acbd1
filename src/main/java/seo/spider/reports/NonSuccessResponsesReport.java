package seo.spider.reports;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Includes every url whose response is not a success.
 *
 */
public class NonSuccessResponsesReport extends UrlFilterReport
{

    @Override
    protected boolean include(UrlRecord page)
    {
        return !HttpStatusChecks.isSuccess(page);
    }
}
