/*
 * Exports the unminified-JavaScript audit. Pages come from the unminified-JS element filter. For
 * each page's PageSpeedResponse, the row writer lists every script item with its total size and
 * wasted bytes. The audit's details also provide the millisecond and byte savings and a size total
 * summed over items, through overrides of PageSpeedAuditReport methods.
 */
package seo.spider.ui.pagespeedreport;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.SavingsBytes;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.NumberFormat;

class UnminifiedJavascriptReport extends PageSpeedAuditReport {
    /**
     * These four headers line up with the four values the row writer places on each line: source
     * page, script URL, total bytes, wasted bytes.
     */
    @Override
    public List<String> getColumnHeaders() {
        return Arrays.asList("Source Page", "URL", "Size (Bytes)", "Potential Savings (Bytes)");
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedUnminifiedJavaScript();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.unminifiedJsKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        // Writes one output line per script item. ObjectUtils.toString turns a null size or saving
        // into an empty cell, and an empty item list produces no lines for that page.
        return (psi, fileWriter, baseResult) -> {
            List<SavingsBytes> items = psi.getLighthouseResult().getAudits().getUnminifiedJavascript().getDetails().getItems();

            for (SavingsBytes savingsBytes : items) {
                fileWriter.writeValueLine(Arrays.asList(baseResult.getEncodedUrl(),
                        savingsBytes.getUrl(), ObjectUtils.toString(savingsBytes.getTotalBytes()),
                        ObjectUtils.toString(savingsBytes.getWastedBytes())));
            }
        };
    }

    /**
     * Formats the millisecond savings with the user number format and appends " ms", so a value of
     * 1500 would typically read as "1,500 ms" under a grouping format.
     */
    @Override
    public String getSummary(PageSpeedResponse pageSpeedResponse) {
        return NumberFormat.USER.format(getSavingsMs(pageSpeedResponse)) + " ms";
    }

    @Override
    Integer getSavingsMsValue(PageSpeedResponse pageSpeedResponse) {
        return pageSpeedResponse.getLighthouseResult().getAudits().getUnminifiedJavascript().getDetails().getSavingsMs();
    }

    /**
     * An empty item list sums to 0.0; scripts of 4000 and 2500 bytes sum to 6500.0.
     */
    @Override
    public double getTotalBytes(PageSpeedResponse pageSpeedResponse) {
        return pageSpeedResponse.getLighthouseResult().getAudits().getUnminifiedJavascript().getDetails().getItems()
                .stream().mapToDouble(SavingsBytes::getTotalBytes).sum();
    }

    /**
     * Byte savings taken as a single audit-level value from the details, not computed from the
     * rows' wasted bytes.
     */
    @Override
    Integer getSavingsBytesValue(PageSpeedResponse pageSpeedResponse) {
        return pageSpeedResponse.getLighthouseResult().getAudits().getUnminifiedJavascript().getDetails().getSavingsBytes();
    }
}
