/*
 * Builds the DOM size report: three fixed statistic lines per page, plus a summary giving the
 * total element count.
 */
package seo.spider.ui.pagespeedreport;

import java.util.Arrays;
import java.util.List;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.DomSize;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

class DomSizeReport extends PageSpeedAuditReport {

    @Override
    public List<String> getColumnHeaders() {
        // In the depth and child-count lines, "Element" holds the element the audit names and
        // "Value" holds its figure.
        return Arrays.asList("URL", "Statistic", "Element", "Value");
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedDomSize();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.domSizeKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (response, writer, sourceUrl) -> {

            // Reads all three statistics before writing, so every page yields exactly three lines,
            // always in the same order.
            DomSize domSize = response.getLighthouseResult().getAudits().getDomSize();

            Integer totalElements = domSize.getTotalDomElements();
            String maxDomDepthElement = domSize.getMaxDomDepth().getElement();
            String maxDomDepthValue = domSize.getMaxDomDepth().getValue();
            String maxChildElement = domSize.getMaxChildElements().getElement();
            String maxChildValue = domSize.getMaxChildElements().getValue();

            // The total line names no element, so its Element cell is the empty string.
            writer.writeValueLine(Arrays.asList(sourceUrl.getEncodedUrl(), "Total DOM Elements", "", totalElements.toString()));
            writer.writeValueLine(Arrays.asList(sourceUrl.getEncodedUrl(), "Maximum DOM Depth", maxDomDepthElement, maxDomDepthValue));
            writer.writeValueLine(Arrays.asList(sourceUrl.getEncodedUrl(), "Maximum Child Elements", maxChildElement, maxChildValue));
        };
    }

    @Override
    public String getSummary(PageSpeedResponse response) {
        // Built by string concatenation; for example, a total of 1500 reads "1500 Elements".
        return response.getLighthouseResult().getAudits().getDomSize().getTotalDomElements() + " Elements";
    }
}
