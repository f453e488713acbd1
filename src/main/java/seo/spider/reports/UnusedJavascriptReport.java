/*
 * Summarises unused JavaScript across pages from saved PageSpeed responses, one row per script
 * URL. Each page's unused-script audit items are merged by script URL into UnusedResource totals,
 * then written sorted by how many pages load the script, most first, with a cancellation check
 * after every page and every row.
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

public class UnusedJavascriptReport extends ReportExportTask
{
	private final ResultsManager results;

	UnusedJavascriptReport(final ReportContext context) {
		super("JavaScript Coverage Summary", context);
		results = context.getResults();
	}

	@Override
	protected void writeContent(final GridFileWriter writer) {
		writeHeader(writer);
		Map<String, UnusedResource> unusedJsItems = new HashMap<>();
		for (UrlRecord urlRecord : PageSpeedReportDataType.UNUSED_JAVASCRIPT.getReportData().getDataItems(results)) {
			for (SavingsBytes unused : PageSpeedResponseLoader.loadResponse(urlRecord).getLighthouseResult().getAudits().getUnusedJavascript().getDetails().getItems()) {
				// If s.js is on page A with 100 total and 100 wasted bytes and on page B with 40
				// wasted, the entry ends with 140 wasted over 2 sightings: average 70, 70.00%, 2
				// affected URLs and 1 fully unused URL.
				unusedJsItems.merge(unused.getUrl(),
					new UnusedResource(unused.getUrl(), urlRecord.getEncodedUrl(), unused.getTotalBytes().intValue(), unused.getWastedBytes().intValue()),
					UnusedResource::merge);

			}
			checkCancelled(writer);
		}

		List<UnusedResource> resources = new ArrayList<>(unusedJsItems.values());
		// reversed() puts the highest affected-URL count first; ties have no defined order because
		// the input comes from a HashMap.
		resources.sort(Comparator.comparingLong(UnusedResource::getAffectedUrlCount).reversed());
		for (UnusedResource rowValues : resources) {
			writeRow(rowValues, writer);
			checkCancelled(writer);
		}
	}

	private static void writeHeader(final GridFileWriter fileWriter) {
		List<String> headers = Arrays.asList("Resource", "Total Bytes", "Average Unused Bytes",
			"Average Unused Percentage", "Affected URLs", "Unused URLs");
		fileWriter.writeColumnHeadings(headers);
	}

	private static void writeRow(final UnusedResource rowValues, final GridFileWriter fileWriter) {
		List<String> values = Arrays.asList(
			rowValues.getUrl(),
			Long.toString(rowValues.getTotalBytes()),
			Long.toString(rowValues.getAverageUnusedBytes()),
			NumberFormat.TWO_DEC.format(rowValues.getAverageUnusedPercentage()),
			Long.toString(rowValues.getAffectedUrlCount()),
			Long.toString(rowValues.getUnusedUrlCount()));
		fileWriter.writeValueLine(values);
	}
}
