/*
 * Exports the preload audit. Pages come from the preload element filter, and each page's audit
 * items become rows of source page, resource URL and wasted milliseconds. Its items carry only
 * millisecond savings, so the report has three columns and overrides neither the byte total nor
 * the byte-savings method.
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
import uk.co.mivotor.utils.utils.NumberFormat;

class UsesRelPreloadReport extends PageSpeedAuditReport {
    /**
     * Three columns, matching the three values the row writer puts on each line.
     */
    @Override
    public List<String> getColumnHeaders() {
        return Arrays.asList("Source Page", "URL", "Potential Savings (ms)");
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedUsesRelPreload();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.preloadKey).copyUrls();
    }

    /**
     * Writes one line per item. A null wasted time becomes an empty cell through
     * ObjectUtils.toString, and a page with no items writes nothing.
     */
    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (psi, fileWriter, baseResult) -> {
            List<SavingsMs> items = psi.getLighthouseResult().getAudits().getUsesRelPreload().getDetails().getItems();

            for (SavingsMs savingsMs : items) {
                fileWriter.writeValueLine(Arrays.asList(baseResult.getEncodedUrl(), savingsMs.getUrl(),
                        ObjectUtils.toString(savingsMs.getWastedMs())));
            }
        };
    }

    /**
     * Formats the millisecond savings with the user number format and adds the " ms" suffix.
     */
    @Override
    public String getSummary(PageSpeedResponse pageSpeedResponse) {
        return NumberFormat.USER.format(getSavingsMs(pageSpeedResponse)) + " ms";
    }

    /**
     * Reads the savings figure held on the details object itself, not a sum of the per-item wasted
     * milliseconds.
     */
    @Override
    Integer getSavingsMsValue(PageSpeedResponse pageSpeedResponse) {
        return pageSpeedResponse.getLighthouseResult().getAudits().getUsesRelPreload().getDetails().getSavingsMs();
    }
}
