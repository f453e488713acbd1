/*
 * Stores hreflang links found in sitemaps in the sitemap results table. Each operation is passed
 * to that table, which it fetches from the database context on every call. The table also writes
 * its contents to an object stream and reads them back, so crawl data can be saved and loaded.
 */
package uk.co.mivotor.seospider.storage.db;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.seospider.db.SitemapResultsTable;
import uk.co.mivotor.seospider.storage.SitemapHreflangStorage;
import uk.co.mivotor.seospider.storage.StorageContext;

public class DbSitemapHreflangStorage implements SitemapHreflangStorage {

    private final DbContext database;

    /**
     * Package-private, so instances are created only from within this package.
     */
    DbSitemapHreflangStorage(final DbContext database) {
        this.database = database;
    }

    @Override
    public void addAll(LinkGroups object) {
        getSitemapResultsTable().save(object);
    }

    @Override
    public List<HreflangSitemapLink> getLinks(final String key) {
        // Links are looked up by the URL they come from, which is the key passed in.
        return getSitemapResultsTable().getLinksBySourceUrl(key);
    }

    @Override
    public List<HreflangSitemapLink> removeSitemapLocLinks(final String key) {
        // Deletes the links that came from the given sitemap and returns the links that were
        // removed.
        return getSitemapResultsTable().deleteLinksBySitemap(key);
    }

    @Override
    public void attach(final StorageContext context) {
        return;
    }

    @Override
    public void write(final ObjectOutputStream stream) {
        // The table writes the stream format itself, so load needs a stream in that same format.
        getSitemapResultsTable().writeData(stream);
    }

    @Override
    public void load(final ObjectInputStream stream) {
        getSitemapResultsTable().readData(stream);
    }

    private SitemapResultsTable getSitemapResultsTable() {
        return database.getSitemapResultsTable();
    }

}
