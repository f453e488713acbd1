/*
 * Selects pages by the redirects key and exposes the audit's savings in ms through
 * getSavingsMsValue; the column list and the summary are empty.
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

/**
 * Writes no rows; only the savings in ms are reported.
 */
public class RedirectsReport extends PageSpeedAuditReport {
    @Override
    public List<String> getColumnHeaders() {
        return Collections.emptyList();
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedRedirects();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.redirectsKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        // The writer ignores its arguments, so a selected page adds no lines.
        return (response, writer, sourceUrl) -> {};
    }

    @Override
    public String getSummary(PageSpeedResponse response) {
        // Empty string, not null, unlike the missing-value summaries of BootUpTimeReport and
        // MainThreadWorkReport.
        return "";
    }

    @Override
    Integer getSavingsMsValue(PageSpeedResponse response) {
        // Raw value; the base getSavingsMs logs a warning and uses 0 when it is null. Byte savings
        // keep the base default of 0.
        return response.getLighthouseResult().getAudits().getRedirects().getDetails().getSavingsMs();
    }
}
