/*
 * Reports the animated content the audit flags: one line per item with its size and potential byte
 * savings. Savings in ms and bytes and the total size are taken from the audit details. The
 * summary formats the base class's getSavingsMs, which turns a missing value into 0.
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

class EfficientAnimatedContentReport extends PageSpeedAuditReport {
    @Override
    public List<String> getColumnHeaders() {
        return Arrays.asList("Source Page", "Image URL", "Size (Bytes)", "Potential Savings (Bytes)");
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedEfficientAnimatedContent();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.animatedContentKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (response, writer, sourceUrl) -> {
            // Each item gives one line: source page, item URL, total bytes and wasted bytes;
            // missing numbers become empty cells through ObjectUtils.toString.
            List<SavingsBytes> items = response.getLighthouseResult().getAudits().getEfficientAnimatedContent()
                    .getDetails().getItems();
            for (SavingsBytes item : items) {
                writer.writeValueLine(Arrays.asList(sourceUrl.getEncodedUrl(),
                        item.getUrl(),
                        ObjectUtils.toString(item.getTotalBytes()),
                        ObjectUtils.toString(item.getWastedBytes())));
            }
        };
    }

    @Override
    public String getSummary(PageSpeedResponse response) {
        // Goes through getSavingsMs rather than getSavingsMsValue, so a null in the response is
        // formatted as zero and a warning is logged.
        return NumberFormat.USER.format(getSavingsMs(response)) + " ms";
    }

    @Override
    Integer getSavingsMsValue(PageSpeedResponse response) {
        return response.getLighthouseResult().getAudits().getEfficientAnimatedContent().getDetails().getSavingsMs();
    }

    @Override
    public double getTotalBytes(PageSpeedResponse response) {
        // Sums every item's total bytes; for example, items of 2000 and 500 give 2500.0, and an
        // empty list gives 0.0.
        return response.getLighthouseResult().getAudits().getEfficientAnimatedContent().getDetails().getItems().stream().mapToDouble(SavingsBytes::getTotalBytes).sum();
    }

    @Override
    Integer getSavingsBytesValue(PageSpeedResponse response) {
        // Read raw and possibly null; the base getSavingsBytes maps null to 0.
        return response.getLighthouseResult().getAudits().getEfficientAnimatedContent().getDetails().getSavingsBytes();
    }
}
