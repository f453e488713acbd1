/*
 * In-memory GridFileWriter that keeps every value line and ignores headings and all other writer
 * calls, so an audit's row writer can fill the details table. getRows wraps each kept line in a
 * ReportRow.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

class RowCollector implements GridFileWriter
{
	private final List<List<? extends Object>> rows = new ArrayList<>();

	@Override
	public void writeColumnHeadings(List<String> list)
	{
	}

	@Override
	public void writeValueLine(List<?> list)
	{
		// The list is stored as given, without a copy, so the caller must not change it
		// afterwards.
		rows.add(list);
	}

	@Override
	public void writeNewLine()
	{
	}

	@Override
	public void setSheetBaseName(String name)
	{
	}

	@Override
	public void clearBuffer()
	{
	}

	@Override
	public int getMemoryOverhead()
	{
		return 0;
	}

	@Override
	public void close()
	{
	}

	public List<ReportRow> getRows()
	{
		return rows.stream()
				.map(ReportRow::new)
				.collect(Collectors.toList());
	}
}
