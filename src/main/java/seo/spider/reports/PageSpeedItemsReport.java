/*
 * Writes one report of PageSpeed data for a list of URLs, using headings and a PageSpeedLineWriter
 * supplied by the caller. For each URL it reports progress through the results' listener and loads
 * the stored JSON response from the crawl's PageSpeed store by encoded URL. It then decompresses
 * the response and hands it to the line writer, which writes that URL's output.
 */
package seo.spider.reports;

import java.util.List;

import seo.spider.columndata.PageSpeedMetricsItem;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class PageSpeedItemsReport extends ReportExportTask
{
	private final ResultsReport results;
	private final List<String> columnHeadings;
	private final List<UrlRecord> items;
	private final PageSpeedLineWriter lineWriter;

	public PageSpeedItemsReport(String reportTitle,
								ResultsReport results,
								List<String> columnHeadings,
								List<UrlRecord> items,
								PageSpeedLineWriter lineWriter)
	{
		super(reportTitle, results);
		this.results = results;
		this.columnHeadings = columnHeadings;
		this.items = items;
		this.lineWriter = lineWriter;
	}

	@Override
	protected void writeContent(GridFileWriter writer)
	{
		writeHeadings(writer);
		checkCancelled(writer);

		writeItems(writer);
	}

	private void writeHeadings(GridFileWriter writer)
	{
		writer.writeColumnHeadings(columnHeadings);
	}

	private void writeItems(GridFileWriter writer)
	{
		int total = items.size();
		for(int i = 0; i < total; i++) {
			UrlRecord urlRecord = items.get(i);

			SpiderTaskUpdate progress = new SpiderTaskUpdate(progressMessage, i + 1, total);
			results.getListener().onProgress(progress);

			// The JSON_RESPONSE field is cast to ByteArray and then decompressed before the line
			// writer sees it.
			ByteArray compressed = (ByteArray) results.getResults().getCrawlResults().getPageSpeedStore()
					.getEntry(urlRecord.getEncodedUrl())
					.getValue(PageSpeedMetricsItem.JSON_RESPONSE.getFieldName());

			PageSpeedResponse response = PageSpeedMetricsItem.decompressResponse(compressed);
			lineWriter.writeLine(response, writer, urlRecord);
			
			// This runs after each URL, so a cancel is noticed between URLs.
			checkCancelled(writer);
		}
	}
}
