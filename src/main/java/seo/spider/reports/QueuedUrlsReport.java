/*
 * Exports the crawl queue as rows of depth and URL. It writes every entry in the queue's active
 * map first, then every waiting URL from iterateWaiting. It writes the two headings and runs
 * checkCancelled once before the rows, and it reports no progress while writing.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import seo.spider.spider.DepthUtil;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class QueuedUrlsReport extends ReportExportTask
{
	private final ResultsReport results;

	QueuedUrlsReport(ResultsReport results)
	{
		super("Queued URLs Report", results);
		this.results = results;
	}

	@Override
	protected void writeContent(GridFileWriter writer)
	{
		writeHeadings(writer);
		checkCancelled(writer);
		writeQueuedUrls(writer);
	}

	private void writeHeadings(GridFileWriter writer)
	{
		List<String> headings = new LinkedList<>();
		headings.add("Crawl Depth");
		headings.add("URL");
		writer.writeColumnHeadings(headings);
	}

	private void writeQueuedUrls(GridFileWriter writer)
	{
		// Active entries come first, in the order the map's values view yields them.
		Collection<? extends PageData> data = results.getResults().getCrawlQueue().getActiveMap().values();
		for(PageData d: data) {
			// Depth goes through DepthUtil for both active and waiting rows, so both parts format
			// it the same way.
			String depth = DepthUtil.toDisplayString(d.getDepth());
			writer.writeValueLine(Arrays.asList(depth, d.getEncodedUrl()));
		}

		Iterator<QueueUrl> queue = results.getResults().getCrawlQueue().iterateWaiting();

		while(queue.hasNext()) {
			QueueUrl url = queue.next();
			String depth = DepthUtil.toDisplayString(url.getCrawlDepth());
			writer.writeValueLine(Arrays.asList(depth, url.getUrl()));
		}
	}
}
