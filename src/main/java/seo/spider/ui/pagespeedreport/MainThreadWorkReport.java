/*
 * Builds the main-thread work report: one line per page splitting main-thread time into seven
 * categories, and a summary giving the total in ms. The savings hooks are not overridden, so this
 * report's savings are always 0.
 */
package seo.spider.ui.pagespeedreport;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.MainThreadWorkBreakdown;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.NumberFormat;

class MainThreadWorkReport extends PageSpeedAuditReport {

    @Override
    public List<String> getColumnHeaders() {
        // Lines are positional, so this order must match the values written in getRowWriter.
        return Arrays.asList("Source Page",
                "Script Evaluation",
                "Style & Layout",
                "Other",
                "Script Parsing & Compilation",
                "Parse HTML & CSS",
                "Rendering",
                "Garbage Collection"
        );
    }

    @Override
    public String getTitle() {
        return UiStrings.getMenuReportPageSpeedMainThreadBreakdown();
    }

    @Override
    public List<UrlRecord> getDataItems(ResultsManager resultsManager) {
        return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.mainThreadWorkKey).copyUrls();
    }

    @Override
    public PageSpeedLineWriter getRowWriter() {
        return (response, writer, sourceUrl) -> {

            // Writes exactly one line per page, unlike the per-item reports. Style & Layout comes
            // from styleLayout, Parse HTML & CSS from parseHtml, and Rendering from paint,
            // composite and render; null values become empty cells.
            MainThreadWorkBreakdown details = response.getLighthouseResult().getAudits().getMainThreadWorkBreakdown();
            writer.writeValueLine(Arrays.asList(
                    sourceUrl.getEncodedUrl(),
                    ObjectUtils.toString(details.getScriptEvaluationMs()),
                    ObjectUtils.toString(details.getStyleLayoutMs()),
                    ObjectUtils.toString(details.getOtherMs()),
                    ObjectUtils.toString(details.getScriptParseCompileMs()),
                    ObjectUtils.toString(details.getParseHtmlMs()),
                    ObjectUtils.toString(details.getPaintCompositeRenderMs()),
                    ObjectUtils.toString(details.getGarbageCollectionMs())));
        };
    }

    @Override
    public String getSummary(PageSpeedResponse response) {
        // Total main-thread work in two-decimal form with " ms"; the summary is null when the
        // audit gives no total.
        Float mainThreadWorkMillis = response.getLighthouseResult().getAudits().getMainThreadWorkBreakdown().getMainThreadWorkMillis();
        return mainThreadWorkMillis != null ? NumberFormat.TWO_DEC.format(mainThreadWorkMillis) + " ms" : null;
    }
}
