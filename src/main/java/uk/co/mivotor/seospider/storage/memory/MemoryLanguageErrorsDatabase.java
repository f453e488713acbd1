/*
 * Keeps language-error tallies in memory, one StoredErrorCounts per error key. adjustErrorCount
 * loads a page's stored errors and adds the multiplier to each error's count. It also adds the
 * multiplier once per distinct key to the number of URLs affected, so a negative multiplier
 * subtracts the same amounts.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorCollection;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.storage.LanguageErrorCountsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.StoredErrorCounts;

public class MemoryLanguageErrorsDatabase implements LanguageErrorCountsStore {

	private final Map<String, StoredErrorCounts> countsByKey = new HashMap<>();
	private final StorageContext storage;

	public MemoryLanguageErrorsDatabase(StorageContext storage) {
		this.storage = storage;
	}

	@Override
	public StoredErrorCounts getErrorCounts(String identifier) {
		// An unknown identifier gets a fresh StoredErrorCounts that is stored, so reads also
		// create entries.
		return countsByKey.computeIfAbsent(identifier, i -> new StoredErrorCounts());
	}

	@Override
	public void adjustErrorCount(UrlRecord url, int multiplier) {
		// Holds the distinct keys this page touched, so urlsAffected moves once per key however
		// many errors share it.
		Map<String, StoredErrorCounts> contributed = new HashMap<>();

		LanguageErrorCollection onDisk = LanguageErrorStore.loadCollection(url);
		List<LanguageError> errors = onDisk.getErrors();

		for (LanguageError e : errors) {
			StoredErrorCounts counts = getErrorCounts(e.getKey(url));
			counts.setErrorCount(counts.getErrorCount() + multiplier);
			// The sample URL is overwritten by the page adjusted last, then normalized through the
			// storage context.
			counts.setSampleEncodedUrl(url.getEncodedUrl());
			counts.normalizeSampleUrl(storage);
			contributed.put(e.getKey(url), counts);
		}

		// Example: errors with keys x, x, y and multiplier 1 give x count +2 and y count +1, and
		// urlsAffected +1 for each of x and y.
		contributed.values().forEach(counts -> counts.setUrlsAffected(counts.getUrlsAffected() + multiplier));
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
