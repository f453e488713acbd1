package uk.co.mivotor.seospider.storage.memory;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.UrlStorage;

public class MemoryDataStore implements UrlStorage {

	@Override
	public UrlRecord wrap(MemorySpiderUrl original) {
		return original;
	}

	@Override
	public UrlRecord wrapUpdated(MemorySpiderUrl original) {
		return original;
	}

	@Override
	public UrlRecord fromKey(String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {

	}

	@Override
	public void flush() {

	}

	@Override
	public int size() {
		return 0;
	}

}
