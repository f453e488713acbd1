/*
 * Writes the crawl's top language errors as a summary, one row per error with its type, counts,
 * share of content pages affected, detail and a sample URL. The list comes from the results stats,
 * is sorted with the most URLs affected first, and a progress update follows each written row.
 */
package seo.spider.reports;

import seo.spider.seoelements.ContentElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

import seo.spider.results.TopLanguageErrorsData;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class LanguageErrorsSummaryReport extends ReportExportTask
{
	private final ResultsReport results;

	public LanguageErrorsSummaryReport(final ResultsReport results)
	{
		super("Language Errors Summary", results);
		this.results = results;
	}

	@Override
	protected void writeContent(final GridFileWriter fileWriter)
	{
		writeHeader(fileWriter);
		checkCancelled(fileWriter);
		writeSummaryRows(fileWriter);
	}

	private void writeHeader(final GridFileWriter fileWriter)
	{
		final List<String> headers = Arrays.asList(
				"Error",
				"Error Type",
				"Error Count",
				"URLs Affected",
				"Coverage %",
				"Error Detail",
				"Sample URL");
		fileWriter.writeColumnHeadings(headers);
	}

	private void writeSummaryRows(final GridFileWriter fileWriter) {
		final List<TopLanguageErrorsData> errorsSummary = results.getResults().getStats().getTopLanguageErrors();

		// Sorts the list in place; compareUrlsAffected compares o2 to o1, so an error on 9 URLs
		// comes before one on 5.
		Collections.sort(errorsSummary, this::compareUrlsAffected);

		int rowCount = 0;
		int totalRows = errorsSummary.size();
		for (TopLanguageErrorsData error : errorsSummary)
		{
			fileWriter.writeValueLine(List.of(
					StringEscapeUtils.escapeCsv(error.getText()),
					error.getErrorType().getName(),
					Integer.toString(error.getErrorCount()),
					Integer.toString(error.getUrlsAffected()),
					Integer.toString(getCoveragePercent(error)),
					StringEscapeUtils.escapeCsv(error.getDetail()),
					error.getSampleEncodedUrl()));
			// Pre-increment makes progress run from 1 up to totalRows.
			final SpiderTaskUpdate taskUpdate = new SpiderTaskUpdate(progressMessage, ++rowCount, totalRows);
			results.getProgressSink().onProgress(taskUpdate);
		}
	}

	private int getCoveragePercent(TopLanguageErrorsData data)
	{
		// The content-page count is fetched again for every row and passed as the denominator to
		// getPercentUrlsAffected.
		return data.getPercentUrlsAffected(results.getResults().getElementFilter(ContentElement.typeName, ContentElement.allFilter).size());
	}

	private int compareUrlsAffected(TopLanguageErrorsData o1, TopLanguageErrorsData o2)
	{
		return Integer.valueOf(o2.getUrlsAffected()).compareTo(Integer.valueOf(o1.getUrlsAffected()));
	}
}
