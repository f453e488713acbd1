/*
 * Adds the preconnect audit as a report with a title and the pages matched by the preconnect
 * element filter, but with no columns, no rows and an empty summary. The only data it reads from a
 * PageSpeedResponse is the audit-level millisecond savings.
 */
package seo.spider.ui.pagespeedreport;

import java.util.Collections;
import java.util.List;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

public class UsesRelPreconnectReport extends PageSpeedAuditReport {
    /**
     * The lack of headers pairs with the writer below, which ignores its arguments and writes no
     * lines for any page.
     */
    @Override
    public List<String> getColumnHeaders() {
        return Collections.emptyList();
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedUsesRelPreconnect();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.preconnectKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (psi, fileWriter, baseResult) -> {};
    }

    @Override
    public String getSummary(PageSpeedResponse pageSpeedResponse) {
        return "";
    }

    /**
     * Savings are read straight from the preconnect details; this is the only method here that
     * reads from the response.
     */
    @Override
    Integer getSavingsMsValue(PageSpeedResponse pageSpeedResponse) {
        return pageSpeedResponse.getLighthouseResult().getAudits().getUsesRelPreconnect().getDetails().getSavingsMs();
    }
}
