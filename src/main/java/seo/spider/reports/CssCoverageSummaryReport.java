/*
 * Builds a summary of unused CSS per stylesheet resource from stored PageSpeed results. For each
 * page with unused-CSS data, its saved response is loaded. Each resource it reports is merged into
 * one entry keyed by the resource URL, so a stylesheet reported by many pages yields a single row.
 * Rows are then written in descending order of the value shown under Affected URLs.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seo.spider.results.ResultsManager;
import seo.spider.ui.pagespeedreport.PageSpeedReportDataType;

import uk.co.mivotor.seospider.api.pagespeed.PageSpeedResponseLoader;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.SavingsBytes;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;
import uk.co.mivotor.utils.utils.NumberFormat;

public class CssCoverageSummaryReport extends ReportExportTask {

    private final ResultsManager results;

    protected CssCoverageSummaryReport(ReportContext rootReport) {
        super("CSS Coverage Summary", rootReport);
        this.results = rootReport.getResults();
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        Map<String, UrlMatchResult> urls = new HashMap<>();

        for (UrlRecord spiderURL : PageSpeedReportDataType.UNUSED_CSS_RULES.getReportData().getDataItems(results)) {
            var response = PageSpeedResponseLoader.loadResponse(spiderURL);

            var details = response.getLighthouseResult().getAudits().getUnusedCssRules().getDetails();
            for (SavingsBytes savingsBytes : details.getItems()) {
                // merge stores the first result for a resource URL and combines later ones with
                // UrlMatchResult::merge. The page's pretty URL and byte counts travel with each
                // result.
                urls.merge(savingsBytes.getUrl(), new UrlMatchResult(savingsBytes.getUrl(), spiderURL.getPrettyUrl(), savingsBytes.getTotalBytes().intValue(), savingsBytes.getWastedBytes().intValue()), UrlMatchResult::merge);
            }
            // Cancellation is checked once per page, after all of its resources are merged.
            checkCancelled(writer);
        }

        List<UrlMatchResult> urlResults = new ArrayList<>(urls.values());
        // Sorting uses getLinkCount, which is the Affected URLs column, largest first.
        urlResults.sort(Comparator.comparingLong(UrlMatchResult::getLinkCount).reversed());
        for (UrlMatchResult uResult : urlResults) {
            writeRow(uResult, writer);
            checkCancelled(writer);
        }
    }

    private void writeHeadings(GridFileWriter writer) {
        // The heading order must match the order of values in writeRow.
        writer.writeColumnHeadings(Arrays.asList("Resource", "Total Bytes", "Average Unused Bytes",
                "Average Unused Percentage", "Affected URLs", "Unused URLs"));
    }

    private void writeRow(UrlMatchResult uResult, GridFileWriter writer) {
        writer.writeValueLine(Arrays.asList(uResult.getUrl(), Long.toString(uResult.getTotal()),
                Long.toString(uResult.getMatches()),
                NumberFormat.TWO_DEC.format(uResult.getPercentage()),
                Long.toString(uResult.getLinkCount()),
                Long.toString(uResult.getFullMatchCount())));
    }

}
