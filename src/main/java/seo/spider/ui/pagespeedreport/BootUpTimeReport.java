/*
 * Builds the boot-up time report. It writes one line per script item in the Lighthouse boot-up
 * audit and gives a two-decimal summary of the JavaScript execution time.
 */
package seo.spider.ui.pagespeedreport;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.BootUpTime$Details$Item;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.NumberFormat;

class BootUpTimeReport extends PageSpeedAuditReport {

    @Override
    public List<String> getColumnHeaders() {
        return Arrays.asList("Source Page", "URL", "Total CPU Time (ms)", "Script Evaluation", "Script Parse");
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedBootUpTime();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.bootupTimeKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (response, writer, sourceUrl) -> {
            // Writes one line per item, in header order: source page, item URL, total, scripting,
            // then script parse and compile. ObjectUtils.toString turns a missing number into an
            // empty cell, and a page with no items writes nothing.
            List<BootUpTime$Details$Item> items = response.getLighthouseResult().getAudits().getBootUpTime().getDetails().getItems();
            for (BootUpTime$Details$Item item : items) {
                writer.writeValueLine(Arrays.asList(sourceUrl.getEncodedUrl(), item.getUrl(),
                        ObjectUtils.toString(item.getTotal()),
                        ObjectUtils.toString(item.getScripting()),
                        ObjectUtils.toString(item.getScriptParseCompile())));
            }
        };
    }

    @Override
    public String getSummary(PageSpeedResponse response) {
        // A missing value gives a null summary rather than "0". Unlike the main-thread summary, no
        // " ms" unit is appended.
        Float value = response.getLighthouseResult().getAudits().getBootUpTime().getJsExecutionTimeMillis();
        return value != null ? NumberFormat.TWO_DEC.format(value) : null;
    }
}
