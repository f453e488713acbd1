/*
 * Builds the font-display report: one line per font item with its potential time saving, and a
 * summary taken as is from the audit.
 */
package seo.spider.ui.pagespeedreport;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.SavingsMs;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

class FontDisplayReport extends PageSpeedAuditReport {

    @Override
    public List<String> getColumnHeaders() {
        return Arrays.asList("Source Page", "URL", "Potential Savings (ms)");
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedFontDisplay();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.fontDisplayKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (response, writer, sourceUrl) -> {

            // Written in the audit's order, one line per item; an empty list adds nothing for that
            // page.
            List<SavingsMs> items = response.getLighthouseResult().getAudits().getFontDisplay().getDetails().getItems();

            for (SavingsMs item : items) {
                // Three cells matching the headers; a missing wasted-ms value becomes an empty
                // cell.
                List<String> row = Arrays.asList(sourceUrl.getEncodedUrl(), item.getUrl(), ObjectUtils.toString(item.getWastedMs()));
                writer.writeValueLine(row);
            }
        };
    }

    @Override
    public String getSummary(PageSpeedResponse response) {
        // Returns the audit's text-visible-during-load string unchanged, with no unit or
        // formatting added.
        return response.getLighthouseResult().getAudits().getFontDisplay().getTextVisibleDuringLoad();
    }
}
