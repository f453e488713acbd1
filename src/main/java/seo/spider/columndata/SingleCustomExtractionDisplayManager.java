/*
 * Reveals the item columns of one custom extraction, identified by a zero-based index. The item
 * count comes either from the record's extractions or from a saved map of extraction index to item
 * indexes. Missing columns are created and registered in columnMap as needed. writeExtraColumns
 * saves the visible columns of every extraction, and each manager reads back only its own entry.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

public class SingleCustomExtractionDisplayManager extends PersistentDisplayManager
{
	private final ResultsAccessor config;
	private final int index;

	public SingleCustomExtractionDisplayManager(String internalName, String userFacingName, ResultsAccessor config,
			int index)
	{
		super("SingleCustomExtractionDisplayManager", internalName, userFacingName);
		this.config = config;
		// Converts the one-based index to zero-based: index 1 reads map key 0.
		this.index = index - 1;
	}

	@Override
	public void populate(UrlRecord record, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered)
	{
		// showExtractionColumns is generic over the list element type, so the record's extractions
		// and the saved integer map both work.
		showExtractionColumns(record.getCustomExtraction(), columnMap, ordered);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExtraColumns(ObjectInputStream input, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered) throws IOException, ClassNotFoundException
	{
		// Reads the map written by writeExtraColumns. Only the entry for this manager's index is
		// used.
		Map<Integer, List<Integer>> indexMap = (HashMap<Integer, List<Integer>>)
				input.readObject();
		showExtractionColumns(indexMap, columnMap, ordered);
	}

	// WRITING
	@Override
	public void writeExtraColumns(ObjectOutputStream output, Map<String, DisplayColumn> columnMap)
			throws IOException
	{
		List<CustomExtractionColumn> collect = columnMap.values().stream()
				.filter(c -> c instanceof CustomExtractionColumn)
				.filter(DisplayColumn::isVisible)
				.map(c -> (CustomExtractionColumn) c)
				.collect(Collectors.toList());

		// Groups visible extraction columns by extraction index. For example, visible columns
		// (0,0), (0,1) and (2,0) give {0:[0,1], 2:[0]}. The map covers every extraction, not just
		// this one.
		HashMap<Integer, List<Integer>> indexMap = new HashMap<>();
		for (CustomExtractionColumn column : collect)
		{
			List<Integer> columnItemIndexes = indexMap.get(column.getIndex());
			if (columnItemIndexes == null)
			{
				List<Integer> itemIndexes = new ArrayList<>();
				itemIndexes.add(column.getItemIndex());
				indexMap.put(column.getIndex(), itemIndexes);
			}
			else
			{
				columnItemIndexes.add(column.getItemIndex());
			}
		}
		output.writeObject(indexMap);
	}

	// HELPERS

	private <K> void showExtractionColumns(Map<Integer, List<K>> indexMap, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered)
	{
		// When there is no entry for this index, nothing is revealed.
		List<K> items = indexMap.get(index);
		if (items != null)
		{
			ensureExtractionColumns(columnMap, ordered, items);
		}
	}

	private <K> void ensureExtractionColumns(Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered, List<K> items)
	{
		// Only the size of items matters. For 3 items, columns for item indexes 0 to 2 are
		// ensured, whatever the item values are.
		for (int i = 0; i < items.size(); ++i)
		{
			DisplayColumn column = columnMap.get(CustomExtractionColumn.buildName(index, i));
			if (column == null)
			{
				// A missing column is created hidden, so the visibility step below reveals it and
				// appends it once. Every item after the first is marked dynamic.
				column = new CustomExtractionColumn(index, i, config, false);
				if (i > 0)
				{
					column.setDynamic(true);
				}
				// The column is registered under its canonical name, so later lookups through
				// buildName find it.
				columnMap.put(column.getCanonicalName(), column);
			}
			if (!column.isVisible())
			{
				column.setVisible(true);
				ordered.add(column);
			}

		}
	}
}
