/*
 * Looks up URL records in three ways: by a `MemorySpiderUrl`, by that URL's redirect target, or by
 * a raw URL string. Also offers clearing, flushing and counting.
 */
package uk.co.mivotor.seospider.storage;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Generic interface for any data store that stores URL records.
 */
public interface UrlStorage {

    UrlRecord findPage(MemorySpiderUrl memSpiderUrl);

    /**
     * Same argument type as `findPage`; implementations resolve it as a redirect lookup.
     */
    UrlRecord findRedirectPage(MemorySpiderUrl memSpiderUrl);

    UrlRecord findPageByUrl(String url);

    void clearAll();

    void flush();

    int count();

}
