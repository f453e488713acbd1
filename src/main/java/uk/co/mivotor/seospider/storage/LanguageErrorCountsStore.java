/*
 * Backing store for per-URL language error counts, adjusted by a signed delta.
 */
package uk.co.mivotor.seospider.storage;

import uk.co.mivotor.seospider.data.UrlRecord;

public interface LanguageErrorCountsStore {

    StoredErrorCounts getErrorCounts(String encodedUrl);

    void adjustErrorCount(UrlRecord to, int deltaErrorCount);

    void clear();

}
