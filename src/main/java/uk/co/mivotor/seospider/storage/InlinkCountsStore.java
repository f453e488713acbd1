/*
 * Tracks inbound link counts per record. Besides increment, decrement and lookup by encoded URL,
 * it supports clear, truncate-to-size and reset.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.UrlRecord;

public interface InlinkCountsStore {

    void decrementInlinks(UrlRecord record);

    void incrementInlinks(UrlRecord record);

    LinkEntries getInlinkCountsFor(String encodedUrl);

    void clear();

    void truncate(int size);

    void reset();

}
