/*
 * Report context tied to one crawled page. The crawl path report reads that page through getPage
 * for its title and its starting URL.
 */
package seo.spider.reports;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

public class UrlReport extends ReportContext {
    private PageData page;

    public UrlReport(PageData page, ResultsManager resultsManager, SaveLocationData saveLocationData, ReportListener reportListener) {
        super(resultsManager, saveLocationData, reportListener);
        this.page = page;
    }

    public PageData getPage() {
        return page;
    }
}
