/*
 * Exposes the entries of a MemoryApiResultsMap as a CloseableIterator by delegating to the
 * iterator of its results entry set, so it walks the live map in comparator order.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.Iterator;
import java.util.Map;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.db.CloseableIterator;

class MemoryApiResultsMapIterator implements CloseableIterator<Map.Entry<String, AhrefsMetricsRecord>> {

	final MemoryApiResultsMap owner;
	private final Iterator<Map.Entry<String, AhrefsMetricsRecord>> iterator;

	MemoryApiResultsMapIterator(MemoryApiResultsMap map) {
		owner = map;
		iterator = owner.results.entrySet().iterator();
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public Map.Entry<String, AhrefsMetricsRecord> next() {
		return iterator.next();
	}

	/**
	 * Does nothing, as the iterator holds nothing beyond a view of the in-memory map.
	 */
	@Override
	public void close() {

	}

}
