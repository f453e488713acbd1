/*
 * Adapts URL storage calls to the crawl database reached through the results context. Storing a
 * page writes its crawl data, links and loaded resources, then caches the page under its encoded
 * URL so findPageByUrl can read it back. clearAll and flush bracket one bulk link import: clearAll
 * empties the cache and begins the import, and flush ends it. count reports the rows that import
 * has taken. The database is looked up through the storage on every call, so that storage must be
 * a DbStorageStrategy.
 */
package uk.co.mivotor.seospider.storage.db;

import java.io.IOException;

import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * An adapter for accessing crawl data stored in a db.
 */
public class DbStorageAdapter implements uk.co.mivotor.seospider.storage.UrlStorage {

    private final ResultsContext resultsContext;

    public DbStorageAdapter(ResultsContext resultsContext) {
        this.resultsContext = resultsContext;
    }

    @Override
    public UrlRecord findPage(MemorySpiderUrl url) {
        // Writes crawl data first, then the page's links together with its redirects, then its
        // loaded resources, and only then caches it.
        getDatabase().getCrawlDataOps().insert(url);
        getDatabase().getLinksTableOperations().insertLinks(url.getEncodedUrl(), url.getRedirects());
        getDatabase().getLoadedResourcesTable().saveResources(url);
        final UrlRecord result = url;
        // keep the url in the page cache under its encoded url
        getDatabase().getPageCache().put(url.getEncodedUrl(), url);
        return result;
    }

    @Override
    public UrlRecord findRedirectPage(MemorySpiderUrl url) {
        // Unlike findPage, redirects go to the bulk links importer, so they are stored only when
        // flush ends the import.
        getDatabase().getLinksImporter().addLinks(url.getRedirects());
        getDatabase().getCrawlDataOps().insert(url);
        getDatabase().getLoadedResourcesTable().saveResources(url);
        final UrlRecord result = url;
        // keep the url in the page cache under its encoded url
        getDatabase().getPageCache().put(url.getEncodedUrl(), url);
        return result;
    }

    @Override
    public UrlRecord findPageByUrl(final String encodedUrl) {
        // Reads the same page cache that findPage and findRedirectPage fill, keyed by encoded URL.
        return getDatabase().getPageCache().getUnchecked(encodedUrl);
    }

    @Override
    public void clearAll() {
        getDatabase().getPageCache().invalidateAll();
        // Begins a bulk import; flush must follow to end it and check whether it succeeded.
        getDatabase().getLinksImporter().bulkImportBegin();
    }

    @Override
    public void flush() {
        try {
            // A false result carries a reason, which becomes the message of an IOException.
            BooleanWithReason importResult = getDatabase().getLinksImporter().bulkImportEnd();
            if (!importResult.isTrue()) {
                throw new IOException(importResult.getReason());
            }
        } catch (Throwable t) {
            // The IOException from a failed import is caught here as well, and rethrow passes it
            // out unchanged as an unchecked throw, so callers get the IOException itself and not a
            // wrapper.
            throw rethrow(t);
        }
    }

    @Override
    public int count() {
        // The row count is cast to int, so values above Integer.MAX_VALUE would wrap.
        return (int) getDatabase().getLinksImporter().getImportRowCount();
    }

    private DbContext getDatabase() {
        // The cast throws ClassCastException if the results context's storage is of any other
        // type.
        return ((DbStorageStrategy)resultsContext.getStorage()).getSpiderData();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked, so the compiler needs no throws clause and t is thrown as it
        // is; the return type only lets callers write throw rethrow(t).
        throw (T)t;
    }

}
