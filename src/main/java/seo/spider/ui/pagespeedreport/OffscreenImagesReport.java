/*
 * Reports the images the audit marks as offscreen: one line per image with its size and potential
 * savings in bytes. Savings in ms and bytes and the total image weight are read from the audit
 * details for the summary and the totals.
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

class OffscreenImagesReport extends PageSpeedAuditReport {

    @Override
    public List<String> getColumnHeaders() {
        return Arrays.asList("Source Page", "Image URL", "Size (Bytes)", "Potential Savings (Bytes)");
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedOffscreenImages();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.offscreenImagesKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (response, writer, sourceUrl) -> {
            // A page with no flagged images adds no lines; missing sizes or savings become empty
            // cells through ObjectUtils.toString.
            List<SavingsBytes> items = response.getLighthouseResult().getAudits().getOffscreenImages().getDetails().getItems();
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
        // Uses the base getSavingsMs, so a null savings value shows as zero and a warning is
        // logged.
        return NumberFormat.USER.format(getSavingsMs(response)) + " ms";
    }

    @Override
    Integer getSavingsMsValue(PageSpeedResponse response) {
        return response.getLighthouseResult().getAudits().getOffscreenImages().getDetails().getSavingsMs();
    }

    @Override
    public double getTotalBytes(PageSpeedResponse response) {
        // Total weight of the listed images; for example, 30000 and 12000 bytes give 42000.0, and
        // no items give 0.0.
        return response.getLighthouseResult().getAudits().getOffscreenImages().getDetails().getItems().stream().mapToDouble(SavingsBytes::getTotalBytes).sum();
    }

    @Override
    Integer getSavingsBytesValue(PageSpeedResponse response) {
        // Raw and possibly null; the base getSavingsBytes converts it.
        return response.getLighthouseResult().getAudits().getOffscreenImages().getDetails().getSavingsBytes();
    }
}
