package uk.co.mivotor.seospider.storage;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Spelling and grammar error counts per key, kept up as pages are added (multiplier 1) or removed (-1).
 */
public interface LanguageErrorsDatabase
{
	StoredErrorCounts countsFor(String identifier);

	void applyErrors(UrlRecord url, int multiplier);

	void clear();
}
