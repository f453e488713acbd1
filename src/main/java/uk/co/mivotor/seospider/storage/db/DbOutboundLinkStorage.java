package uk.co.mivotor.seospider.storage.db;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.OutboundLinkStorage;
import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * The inlinks of every address of a crawl kept in the database: the links table already holds each
 * page's links from the moment the page is stored, so filing and dropping a page does nothing here
 * and a lookup reads the table.
 */
public class DbOutboundLinkStorage extends OutboundLinkStorage
{
    private final DbContext database;

    DbOutboundLinkStorage(StorageContext storageContext, DbContext database)
    {
        super(storageContext);
        this.database = database;
    }

    @Override
    public void add(UrlRecord page)
    {
    }

    @Override
    public void remove(UrlRecord page)
    {
    }

    @Override
    public LinkEntries get(String encodedUrl)
    {
        return database.getLinksTableOperations().getInboundLinks(encodedUrl);
    }
}
