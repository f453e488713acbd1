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

public class PaginationDisplayManager extends PersistentDisplayManager
{
	public PaginationDisplayManager(String internalName, String userFacingName)
	{
		super("PaginationDisplayManager", internalName, userFacingName);
	}

	@Override
	public void populate(UrlRecord record, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> orderedColumns)
	{
		// Argument order matters: HTTP prev, prev, HTTP next, next. This matches the order of the
		// integers in the saved stream.
		showPaginationColumns(columnMap, orderedColumns, record.getRelPrevHttpLinks().size(), record.getStructuredDataTypes().size(),
				record.getRelNextHttpLinks().size(), record.getRelNextHtmlLinks().size());
	}

	// STORAGE

	@Override
	public void writeExtraColumns(ObjectOutputStream output, Map<String, DisplayColumn> columnMap)
			throws IOException
	{
		// Writes four integers in a fixed order, one per column class. readExtraColumns consumes
		// them positionally, so adding or reordering a kind means changing both methods.
		output.writeInt(ColumnCounter.countVisible(columnMap, HttpRelPrevColumn.class));
		output.writeInt(ColumnCounter.countVisible(columnMap, RelPrevColumn.class));
		output.writeInt(ColumnCounter.countVisible(columnMap, HttpRelNextColumn.class));
		output.writeInt(ColumnCounter.countVisible(columnMap, RelNextColumn.class));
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
			DisplayColumn httpPrevCol = columnMap.get(HttpRelPrevColumn.buildName(2));
			showColumn(httpPrevCol,orderedColumns);
		}
		if (prevCount > 1)
		{
			DisplayColumn prevCol = columnMap.get(RelPrevColumn.buildName(2));
			showColumn(prevCol,orderedColumns);
		}
		if (httpNextCount > 1)
		{
			DisplayColumn httpNextCol = columnMap.get(HttpRelNextColumn.buildName(2));
			showColumn(httpNextCol,orderedColumns);
		}
		if(nextCount > 1)
		{
			DisplayColumn nextCol = columnMap.get(RelNextColumn.buildName(2));
			showColumn(nextCol,orderedColumns);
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
