package uk.co.mivotor.seospider.storage;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Stored spelling and grammar error counts per key.
 */
public interface LanguageErrorCountsStorage
{
	StoredErrorCounts getElement(String key);

	void putElement(UrlRecord element, int elementsInLanguage);

	void clearElements();
}
