/*
 * Writes a summary table with one row per PageSpeed opportunity audit. The audits are every
 * PageSpeedReportDataType in the OPPORTUNITIES category plus two audits added by hand. Each audit
 * is summarised by summing its URLs' byte and savings figures. Rows are written in falling order
 * of URL count, with a cancellation check after each row.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.results.ResultsManager;
import seo.spider.ui.pagespeedreport.PageSpeedAuditReport;
import seo.spider.ui.pagespeedreport.PageSpeedReportDataType;
import seo.spider.ui.pagespeedreport.UsesRelPreconnectReport;

import uk.co.mivotor.seospider.api.pagespeed.LighthouseCategory;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedResponseLoader;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class PageSpeedOpportunitiesReport extends ReportExportTask
{
	private final ResultsManager results;

	protected PageSpeedOpportunitiesReport(ReportContext context)
	{
		super("PageSpeed Opportunities Summary", context);
		this.results = context.getResults();
	}
	
	@Override
	protected void writeContent(GridFileWriter writer)
	{
		writeHeadings(writer);

		List<PageSpeedAuditReport> opportunityPages = Stream.of(PageSpeedReportDataType.values())
				.filter(x -> x.getLighthouseCategory() == LighthouseCategory.OPPORTUNITIES)
				.map(PageSpeedReportDataType::getReportData)
				.collect(Collectors.toCollection(ArrayList::new));

		// These two are added outside the category filter, so they are always summarised along
		// with the filtered audits.
		opportunityPages.add(new UsesRelPreconnectReport());
		opportunityPages.add(new seo.spider.ui.pagespeedreport.RedirectsReport());

		// Sorting is by URL count, largest first. Stream sorting is stable here, so audits with
		// equal counts keep list order: enum order first, then the two added audits.
		List<PageSpeedOpportunitySummary> summaries = opportunityPages.stream()
				.map(this::summarize)
				.sorted(Comparator.comparingDouble(PageSpeedOpportunitySummary::getUrlCount).reversed())
				.collect(Collectors.toList());

		for(PageSpeedOpportunitySummary summary : summaries) {
			writeSummaryRow(summary, writer);
			checkCancelled(writer);
		}

	}

	private void writeHeadings(GridFileWriter writer)
	{
		writer.writeColumnHeadings(Arrays.asList("Opportunity", "Number of URLs Affected", "Total Size Bytes",
				"Total Savings ms", "Total Savings Size Bytes", "Average Savings ms", "Average Savings Size Bytes"));
	}

	private PageSpeedOpportunitySummary summarize(PageSpeedAuditReport audit)
	{
		List<UrlRecord> items = audit.getDataItems(results);

		int total = items.size();
		int totalSize = 0;
		int totalSavingsMs = 0;
		int totalSavingsBytes = 0;

		// Each URL's response is loaded once and feeds all three sums. With two URLs saving 100 ms
		// and 300 ms, totalSavingsMs ends at 400.
		for(UrlRecord item : items) {
			PageSpeedResponse response = PageSpeedResponseLoader.loadResponse(item);
			totalSize += audit.getTotalBytes(response);
			totalSavingsMs += audit.getSavingsMs(response);
			totalSavingsBytes += audit.getSavingsBytes(response);
		}

		return new PageSpeedOpportunitySummary(audit.getTitle(),
				total,
				totalSize,
				totalSavingsMs,
				totalSavingsBytes);
	}

	private void writeSummaryRow(PageSpeedOpportunitySummary summary, GridFileWriter writer)
	{
		// Every numeric cell goes through Double.toString, so a count of 2 is written as 2.0 and
		// 400 ms as 400.0.
		writer.writeValueLine(Arrays.asList(
				summary.getName(),
				Double.toString(summary.getUrlCount()),
				Double.toString(summary.getTotalSize()),
				Double.toString(summary.getTotalSavingsMs()),
				Double.toString(summary.getTotalSavingsBytes()),
				Double.toString(summary.getAverageSavingsMs()),
				Double.toString(summary.getAverageSavingsBytes())));
	}
}
