/*
 * Exports the long-cache-TTL audit. Pages come from the cache-TTL element filter, and for each
 * page the row writer lists every resource the audit reports with its cache lifetime and size.
 * Unlike the savings-based reports, it overrides neither the savings nor the byte-total methods,
 * and its summary is a count of the reported resources.
 */
package seo.spider.ui.pagespeedreport;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.UsesLongCacheTtl$Details$Item;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

class UsesLongCacheTtlReport extends PageSpeedAuditReport {
    /**
     * Here the cache lifetime comes before the size, matching the order in which the row writer
     * builds each line.
     */
    @Override
    public List<String> getColumnHeaders() {
        return Arrays.asList("Source Page", "URL", "Cache TTL (ms)", "Size (Bytes)");
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedUsesLongCacheTtl();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.longCacheTtlKey).copyUrls();
    }

    /**
     * Each item becomes one line. A null lifetime or size becomes an empty cell through
     * ObjectUtils.toString, and an empty list writes nothing.
     */
    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (psi, fileWriter, baseResult) -> {
            List<UsesLongCacheTtl$Details$Item> items = psi.getLighthouseResult().getAudits().getUsesLongCacheTtl().getDetails().getItems();

            for (UsesLongCacheTtl$Details$Item item : items) {
                fileWriter.writeValueLine(Arrays.asList(baseResult.getEncodedUrl(), item.getUrl(),
                        ObjectUtils.toString(item.getCacheLifetimeMs()), ObjectUtils.toString(item.getTotalBytes())));
            }
        };
    }

    /**
     * Counts the items in the audit details, so three reported resources give "3 Resources found"
     * and none gives "0 Resources found".
     */
    @Override
    public String getSummary(PageSpeedResponse pageSpeedResponse) {
        return pageSpeedResponse.getLighthouseResult().getAudits().getUsesLongCacheTtl().getDetails().getItems().size()
                + " Resources found";
    }
}
