/*
 * Exports one row per crawled page with a column for each HTTP header name seen, filled from
 * whichever header collection the subclass supplies through headerSource. writeContent makes two
 * passes over the results: collectHeaderNames gathers every lower-cased name from the
 * internal-element filter into a sorted set, and the headings and rows are then written from that
 * set, so collection must finish first. Pages in the row pass come from the response-code filter,
 * and each value is placed under its sorted name.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.ResponseCodeElement;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public abstract class HttpHeaderValuesReport extends ReportExportTask
{
	private final ResultsReport results;
	/**
	 * Shared between the passes; the TreeSet keeps names unique and sorted, which fixes the column
	 * order.
	 */
	private final Set<String> headerNames = new TreeSet<>();
	private final Function<PageData, HttpHeaderCollection> headerSource;

	HttpHeaderValuesReport(final String title, final ResultsReport results, final Function<PageData, HttpHeaderCollection> headerSource) {
		super(title, results);
		this.results = results;
		this.headerSource = headerSource;
	}

	@Override
	protected void writeContent(final GridFileWriter fileWriter)
	{
		collectHeaderNames(fileWriter);
		writeColumnHeadings(fileWriter);
		writeRows(fileWriter);
	}

	private void  writeColumnHeadings(final GridFileWriter fileWriter) {
		final List<String> headers = new ArrayList<>();
		headers.add(UiStrings.getMasterTableColumnAddress());
		headers.addAll(headerNames);
		fileWriter.writeColumnHeadings(headers);
	}

	private void writeRows(final GridFileWriter fileWriter) {
		for (final PageData record : results.getResults().getElementFilter(ResponseCodeElement.responseCodeType, ResponseCodeElement.allFilter))
		{
			final List<String> row = new ArrayList<>();
			row.add(record.getEncodedUrl());
			addHeaderValues(row, headerSource.apply(record), headerNames);
			fileWriter.writeValueLine(row);
			checkCancelled(fileWriter);
		}
	}

	private static void addHeaderValues(final List<String> row, final HttpHeaderCollection headers, final Set<String> headerNames) {
		// Names are lower-cased to match headerNames; when two headers reduce to the same name,
		// e.g. "Vary" and "vary", the later value wins.
		Map<String, String> keyToValue = headers.getHeaders().stream()
			.collect(Collectors.toMap(
				h -> h.getName().toLowerCase(),
				h -> h.getValue(),
				(value1, value2) -> value2,
				HashMap::new));
		for (String headerName : headerNames) {
			String headerValue = keyToValue.get(headerName);
			// A name absent on this page gets an empty cell, so every row stays as wide as the
			// headings.
			row.add(headerValue != null ? headerValue : "");
		}
	}

	private void collectHeaderNames(final GridFileWriter fileWriter) {
		for (final PageData record : results.getResults().getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER))
		{
			headerSource.apply(record).getHeaders().forEach(h -> headerNames.add(h.getName().toLowerCase()));
			checkCancelled(fileWriter);
		}
	}
}
