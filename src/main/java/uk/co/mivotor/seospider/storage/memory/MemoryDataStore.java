/*
 * Implements UrlStorage without holding any records. The two find methods return the
 * MemorySpiderUrl they are given as the UrlRecord, and lookup by URL string is unsupported.
 * Clearing and flushing do nothing, and the count is always 0.
 */
package uk.co.mivotor.seospider.storage.memory;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.UrlStorage;

public class MemoryDataStore implements UrlStorage {

	@Override
	public UrlRecord findPage(MemorySpiderUrl original) {
		return original;
	}

	@Override
	public UrlRecord findRedirectPage(MemorySpiderUrl original) {
		return original;
	}

	/**
	 * Every call throws UnsupportedOperationException.
	 */
	@Override
	public UrlRecord findPageByUrl(String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearAll() {

	}

	@Override
	public void flush() {

	}

	@Override
	public int count() {
		return 0;
	}

}
