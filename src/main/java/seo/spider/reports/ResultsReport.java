/*
 * Report context over the whole crawl's results that adds nothing to ReportContext. Site-wide
 * reports here, such as the cookie and duplicate reports, take it.
 */
package seo.spider.reports;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

public class ResultsReport extends ReportContext {
    public ResultsReport(ResultsManager resultsManager, SaveLocationData saveLocationData, ReportListener reportListener) {
        super(resultsManager, saveLocationData, reportListener);
    }
}
