/*
 * Assigns response header names to a fixed pool of numbered HttpHeaderColumn slots. From a crawled
 * record, it fills the next free slots with header names not yet shown. From a saved layout, it
 * restores each slot's header name and visibility. writeExtraColumns saves an ordered
 * name-to-visibility map, and readExtraColumns replays that map into slots numbered from 1, so
 * slot order follows save order.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.net.HttpHeader;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;

public class ResponseHttpHeaderDisplayManager extends PersistentDisplayManager
{

	public ResponseHttpHeaderDisplayManager(String internalName, String userFacingName)
	{
		super("ResponseHttpHeaderDisplayManager", internalName, userFacingName);
	}

	@Override
	public void populate(UrlRecord record, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered)
	{
		addHeaderColumns(record.getRequestHeaders(), columnMap, ordered);
	}

	@Override
	public void readExtraColumns(ObjectInputStream input, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered) throws IOException, ClassNotFoundException
	{
		// Expects the LinkedHashMap object written by writeExtraColumns. Any other object in the
		// stream fails the cast.
		LinkedHashMap<String, Boolean> savedHeaderMap = readHeaderMap(input);
		addSavedHeaderColumns(savedHeaderMap, columnMap, ordered);
	}

	private static LinkedHashMap<String, Boolean> readHeaderMap(ObjectInputStream input)
			throws IOException, ClassNotFoundException
	{
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, Boolean> readList = (LinkedHashMap<String, Boolean>) input.readObject();
		return readList;
	}

	@Override
	public void writeExtraColumns(ObjectOutputStream output, Map<String, DisplayColumn> columnMap)
			throws IOException
	{

		// Maps each header column's header name to its visibility, in columnMap's iteration order.
		// If two columns carry the same name, the later one's visibility wins. LinkedHashMap keeps
		// the order that restore uses to number the slots.
		LinkedHashMap<String, Boolean> namesAndStatus = columnMap.values().stream()
				.filter(c -> (c instanceof HttpHeaderColumn))
				.map(c -> (HttpHeaderColumn) c)
				.collect(
						Collectors.toMap(HttpHeaderColumn::getHeaderName, DisplayColumn::isVisible,
								(e1, e2) -> e2, LinkedHashMap::new));
		output.writeObject(namesAndStatus);
	}

	// HEADERS

	private static void addHeaderColumns(HttpHeaderCollection headers, Map<String, DisplayColumn> columnMap,
			List<DisplayColumn> ordered)
	{
		List<String> existingNames = new ArrayList<>();
		// Walks slots 1 to 50 and skips hidden slots, since a restored layout may have hidden slots
		// before visible ones. Header names of visible slots count as already shown.
		for (int i = 1; i <= 50; ++i)
		{
			HttpHeaderColumn col = (HttpHeaderColumn) columnMap.get(HttpHeaderColumn.formatName(i));
			if (!col.isVisible())
			{
				continue;
			}
			existingNames.add(col.getHeaderName());
		}
		// New names leave out headers that are already shown and caching headers.
		List<String> headerNames = headers.getHeaders().stream()
				.map(HttpHeader::getName)
				.filter(name -> !existingNames.contains(name))
				.filter(name -> !HttpHeaderColumn.isCachingHeader(name))
				.distinct()
				.collect(Collectors.toList());

		int added = headerNames.size();
		// Fills the hidden slots in order, up to slot 50. For example, 48 existing and 5 new names
		// fill only the 2 free slots, and the other 3 names are dropped.
		int next = 0;
		for (int i = 1; i <= 50 && next < added; ++i)
		{
			HttpHeaderColumn column = (HttpHeaderColumn) columnMap.get(HttpHeaderColumn.formatName(i));
			if (column.isVisible())
			{
				continue;
			}
			column.setHeaderName(headerNames.get(next++));
			column.setVisible(true);
			ordered.add(column);
		}
	}

	private static void addSavedHeaderColumns(LinkedHashMap<String, Boolean> savedHeaderMap,
			Map<String, DisplayColumn> columnMap, List<DisplayColumn> ordered)
	{
		// Slots are numbered from 1 in saved order. Hidden entries still use up a slot and set its
		// name, so each header goes back to its saved position. There must be at least as many
		// slots in columnMap as saved entries.
		int count = 0;
		for ( Map.Entry<String,Boolean> savedHeader : savedHeaderMap.entrySet())
		{
			count++;
			HttpHeaderColumn col = (HttpHeaderColumn) columnMap.get(HttpHeaderColumn
					.formatName(count));
			col.setHeaderName(savedHeader.getKey());
			boolean isVisible = savedHeader.getValue();
			col.setVisible(isVisible);
			if(isVisible){
				ordered.add(col);
			}
		}
	}

}
