package uk.co.mivotor.seospider.storage.memory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.storage.LanguageErrorsDatabase;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.StoredErrorCounts;

public class MemoryLanguageErrorsDatabase implements LanguageErrorsDatabase {

	private final Map<String, StoredErrorCounts> countsByKey = new HashMap<>();
	private final StorageContext storage;

	public MemoryLanguageErrorsDatabase(StorageContext storage) {
		this.storage = storage;
	}

	@Override
	public StoredErrorCounts countsFor(String identifier) {
		return countsByKey.computeIfAbsent(identifier, i -> new StoredErrorCounts());
	}

	@Override
	public void applyErrors(UrlRecord url, int multiplier) {
		Map<String, StoredErrorCounts> contributed = new HashMap<>();

		LanguageErrorStore onDisk = LanguageErrorStore.loadCollection(url);
		List<LanguageError> errors = onDisk.getErrors();

		for (LanguageError e : errors) {
			StoredErrorCounts counts = countsFor(e.getKey(url));
			counts.setErrorCount(counts.getErrorCount() + multiplier);
			counts.addUrl(url.getUrl());
			counts.setStorage(storage);
			contributed.put(e.getKey(url), counts);
		}

		contributed.values().forEach(counts -> counts.setPageCount(counts.getPageCount() + multiplier));
	}

	@Override
	public void clear() {
		countsByKey.clear();
	}

	@Override
	public String toString() {
		return countsByKey.toString();
	}

}
