/*
 * Reveals extra pagination columns for the four link kinds: HTTP rel prev, rel prev, HTTP rel next
 * and rel next. The counts come either from a crawled record's link lists or from four integers
 * saved with the layout. populate and readExtraColumns both hand the four counts to
 * showPaginationColumns in the same fixed order. writeExtraColumns must write its integers in
 * exactly the order readExtraColumns reads them.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

public class PaginationFilter extends PersistentDisplayManager
{
	public PaginationFilter(String internalName, String userFacingName)
	{
		super("PaginationDisplayManager", internalName, userFacingName);
	}

	@Override
	public void populate(UrlRecord record, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> orderedColumns)
	{
		// Argument order matters: HTTP prev, prev, HTTP next, next. This matches the order of the
		// integers in the saved stream.
		showPaginationColumns(columnMap, orderedColumns, record.getLanguageErrors().size(), record.getStructuredDataTypes().size(),
				record.getHreflangAlternates().size(), record.getRedirectsList().size());
	}

	// STORAGE

	@Override
	public void writeExtraColumns(ObjectOutputStream output, Map<String, DisplayColumn> columnMap)
			throws IOException
	{
		// Writes four integers in a fixed order, one per column class. readExtraColumns consumes
		// them positionally, so adding or reordering a kind means changing both methods.
		output.writeInt(ColumnCounter.countVisible(columnMap, PaginationCountColumn.class));
		output.writeInt(ColumnCounter.countVisible(columnMap, PaginationStatusColumn.class));
		output.writeInt(ColumnCounter.countVisible(columnMap, PaginationTargetColumn.class));
		output.writeInt(ColumnCounter.countVisible(columnMap, PaginationLinkColumn.class));
	}

	@Override
	public void readExtraColumns(ObjectInputStream input, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> orderedColumns) throws IOException
	{
		// These reads must follow the order used in writeExtraColumns. A stream holding fewer than
		// four integers throws IOException.
		int httpPrevCount = input.readInt();
		int prevCount = input.readInt();
		int httpNextCount = input.readInt();
		int nextCount = input.readInt();
		showPaginationColumns(columnMap, orderedColumns, httpPrevCount, prevCount, httpNextCount, nextCount);
	}

	// HELPERS

	private void showPaginationColumns(Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> orderedColumns, int httpPrevCount, int prevCount, int httpNextCount, int nextCount)
	{
		// Only the second column of each kind is ever shown here, and only when its count is above
		// 1. For example, an HTTP prev count of 3 reveals just "HTTP rel="prev" 2", and column 1
		// is left as it is.
		if (httpPrevCount > 1)
		{
			DisplayColumn countCol = columnMap.get(PaginationCountColumn.buildName(2));
			showColumn(countCol,orderedColumns);
		}
		if (prevCount > 1)
		{
			DisplayColumn nextStatueCol = columnMap.get(PaginationStatusColumn.buildName(2));
			showColumn(nextStatueCol,orderedColumns);
		}
		if (httpNextCount > 1)
		{
			DisplayColumn targetCol = columnMap.get(PaginationTargetColumn.buildName(2));
			showColumn(targetCol,orderedColumns);
		}
		if(nextCount > 1)
		{
			DisplayColumn linkCol = columnMap.get(PaginationLinkColumn.buildName(2));
			showColumn(linkCol,orderedColumns);
		}
	}

	/**
	 * The column is appended only when it was hidden, so calling this again does not duplicate
	 * entries in orderedColumns.
	 */
	private static void showColumn(DisplayColumn column, List<DisplayColumn> orderedColumns)
	{
		if (!column.isVisible())
		{
			column.setVisible(true);
			orderedColumns.add(column);
		}
	}

}
