/*
 * Makes the numbered XRobotsTagColumn columns visible, taking the count either from a crawled
 * record's X-Robots-Tag list or from an integer saved with the column layout. populate and
 * readExtraColumns both pass a length to showColumns, which turns hidden columns visible and
 * appends them to the ordered list. writeExtraColumns writes the single integer that
 * readExtraColumns reads back, so the two must stay in step.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

public class XRobotsTagDisplayManager extends PersistentDisplayManager
{
	public XRobotsTagDisplayManager(String internalName, String userFacingName)
	{
		super("XRobotsTagDisplayManager", internalName, userFacingName);
	}

	@Override
	public void populate(UrlRecord record, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered)
	{
		showColumns(columnMap, ordered, record.getXRobotsTags().size());
	}

	// PERSISTENCE

	@Override
	public void writeExtraColumns(ObjectOutputStream output, Map<String, DisplayColumn> columnMap)
			throws IOException
	{
		output.writeInt(ColumnCounter.countVisible(columnMap, XRobotsTagColumn.class));
	}

	@Override
	public void readExtraColumns(ObjectInputStream input, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered) throws IOException
	{
		int length = input.readInt();
		showColumns(columnMap, ordered, length);
	}

	private void showColumns(Map<String, DisplayColumn> columnMap, List<DisplayColumn> ordered, int length)
	{
		// The loop starts at column 2 and stops before 1 + length, so column 1 is never touched
		// here. A length of 3 shows columns 2 and 3, and a length of 0 or 1 shows nothing. Every
		// name from formatName(2) up to formatName(length) must be present in columnMap.
		for (int i = 2; i < 1 + length; ++i)
		{
			DisplayColumn col = columnMap.get(XRobotsTagColumn.formatName(i));
			// Columns that are already visible are skipped, so repeated calls never append a
			// column to ordered twice.
			if (!col.isVisible())
			{
				col.setVisible(true);
				ordered.add(col);
			}
		}
	}
}
