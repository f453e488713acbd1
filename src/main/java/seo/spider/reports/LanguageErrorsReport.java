/*
 * Writes one row per distinct language error on each content page, with the page's language, its
 * spelling and grammar totals, and how often that error occurs there. Pages whose total error
 * count is zero are skipped before any work is queued. For each remaining page the worker gets a
 * step that gathers the page's errors into a sorted, counted map and a step that writes that map
 * as rows and reports progress.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import org.apache.commons.text.StringEscapeUtils;

import seo.spider.seoelements.ContentElement;
import seo.spider.spider.SpiderTaskUpdate;
import uk.co.mivotor.seospider.data.LanguageInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.util.MultiThreadedWorker;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class LanguageErrorsReport extends ReportExportTask
{
	private final ResultsReport results;

	public LanguageErrorsReport(final ResultsReport results)
	{
		super("Language Errors", results);
		this.results = results;
	}

	@Override
	protected void writeContent(final GridFileWriter fileWriter)
	{
		writeHeader(fileWriter);
		checkCancelled(fileWriter);
		writeErrorRows(fileWriter);
	}

	private void writeErrorRows(final GridFileWriter fileWriter)
	{
		final ContentRequest request = results.getResults().getElementFilter(ContentElement.typeName, ContentElement.allFilter);
		// Counts pages handed to writeErrorRow; it feeds progress updates, not the error totals.
		final SimpleIntegerProperty errorCount = new SimpleIntegerProperty(0);
		final int urlCount = request.size();
		// try-with-resources closes the worker once every page has been queued.
		try (MultiThreadedWorker collectToSort = new MultiThreadedWorker())
		{
			for (final UrlRecord record : request)
			{
				if (LanguageErrorStore.loadLanguageInfo(record).getTotalErrors() > 0)
				{
					// A new map per page, ordered by compareErrors; keys that compare equal share
					// one entry, which is what lets collectErrors count repeats.
					final TreeMap<LanguageErrorKey, Long> errors = new TreeMap<>(this::compareErrors);
					collectToSort.execute(() -> collectErrors(record, errors),
						() -> writeErrorRow(record, errors, fileWriter, errorCount, urlCount));
				}
			}
		}
	}

	private void collectErrors(final UrlRecord record, final Map<LanguageErrorKey, Long> errors)
	{
		List<LanguageErrorKey> keys = LanguageErrorStore.loadCollection(record).getErrors().stream().map(error -> new LanguageErrorKey(error, record)).collect(Collectors.toList());
		// merge starts each key at 1 and adds 1 per repeat, so three errors whose keys compare
		// equal become one entry with count 3.
		keys.forEach(key -> errors.merge(key, 1L, Long::sum));
	}

	private void writeErrorRow(final UrlRecord record, final Map<LanguageErrorKey, Long> errors, final GridFileWriter fileWriter, final IntegerProperty errorCount, final int urlCount)
	{
		for (final Map.Entry<LanguageErrorKey, Long> entry : errors.entrySet())
		{
			final LanguageError error = entry.getKey().error;
			final long count = entry.getValue();
			// The page's language summary is read for each entry, so the spelling and grammar
			// columns repeat the page-level totals on every row.
			final LanguageInfo languageInfo = LanguageErrorStore.loadLanguageInfo(record);
			fileWriter.writeValueLine(List.of(
					record.getEncodedUrl(),
					languageInfo.getLanguage(),
					Integer.toString(languageInfo.getSpellingErrorCount()),
					Integer.toString(languageInfo.getGrammarErrorCount()),
					error.getErrorType().getName(),
					Long.toString(count),
					StringEscapeUtils.escapeCsv(error.getText(record)),
					StringEscapeUtils.escapeCsv(error.getTextWithContext(record)),
					StringEscapeUtils.escapeCsv(error.getError()),
					StringEscapeUtils.escapeCsv(error.getSuggestionsAsString()),
					error.getPageSection().getLocalisedName()));
		}
		// Progress uses the page count before this page is added, so the first page written
		// reports 0 of urlCount.
		final SpiderTaskUpdate taskUpdate = new SpiderTaskUpdate(progressMessage, errorCount.get(), urlCount);
		results.getProgressSink().onProgress(taskUpdate);
		errorCount.set(errorCount.get() + 1);
	}

	private void writeHeader(final GridFileWriter fileWriter)
	{
		final List<String> headers = Arrays.asList(
				"URL",
				"Lang",
				"Spelling Errors",
				"Grammar Errors",
				"Error Type",
				"Error Count",
				"Error",
				"Error with Context",
				"Error Detail",
				"Suggestions",
				"Page Section");
		fileWriter.writeColumnHeadings(headers);
	}

	private int compareErrors(final LanguageErrorKey first, final LanguageErrorKey last) {
		// Orders by each error's key for its own page; two keys comparing as 0 are one map entry.
		return first.error.getKey(first.page).compareTo(last.error.getKey(last.page));
	}
}
