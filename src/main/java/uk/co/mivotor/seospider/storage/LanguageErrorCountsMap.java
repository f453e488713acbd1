/*
 * Synchronised wrapper around a `LanguageErrorCountsStore`. Increments and decrements apply a
 * delta of +1 or -1, but only for records that `ContentElement.isDuplicateCandidate` accepts.
 * Lookups and clears go directly to the store under the same monitor.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.seoelements.ContentElement;

import uk.co.mivotor.seospider.data.UrlRecord;

public class LanguageErrorCountsMap {

    /**
     * Only calls made through this wrapper are serialised; the store itself gets no locking from
     * this class.
     */
    private final LanguageErrorCountsStore database;

    public LanguageErrorCountsMap(LanguageErrorCountsStore database) {
        this.database = database;
    }

    public synchronized void decrementErrorCount(UrlRecord to) {
        // A rejected record is ignored silently, so matched increment and decrement calls stay
        // balanced only if the candidate test gives the same answer both times.
        if (ContentElement.isDuplicateCandidate(to)) {
            database.adjustErrorCount(to, -1);
        }
    }

    public synchronized void incrementErrorCount(UrlRecord to) {
        if (ContentElement.isDuplicateCandidate(to)) {
            database.adjustErrorCount(to, 1);
        }
    }

    public synchronized StoredErrorCounts getErrorCounts(String encodedUrl) {
        return database.getErrorCounts(encodedUrl);
    }

    public synchronized void clear() {
        database.clear();
    }

    @Override
    public synchronized String toString() {
        return "LanguageErrorCountsMap [mErrorCountsMap=" + database + "]";
    }

}
