package uk.co.mivotor.seospider.storage.db;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.seospider.db.SitemapResultsTable;
import uk.co.mivotor.seospider.storage.ScreenshotStorage;
import uk.co.mivotor.seospider.storage.StorageContext;

public class ObjectStore implements ScreenshotStorage {

    private final DbContext database;

    ObjectStore(final DbContext database) {
        this.database = database;
    }

    @Override
    public void addAll(LinkGroups object) {
        getObjectTable().save(object);
    }

    @Override
    public List<HreflangSitemapLink> getLinks(final String key) {
        return getObjectTable().getLinksBySourceUrl(key);
    }

    @Override
    public List<HreflangSitemapLink> removeSitemapLocLinks(final String key) {
        return getObjectTable().deleteLinksBySitemap(key);
    }

    @Override
    public void attach(final StorageContext context) {
        return;
    }

    @Override
    public void write(final ObjectOutputStream stream) {
        getObjectTable().writeData(stream);
    }

    @Override
    public void load(final ObjectInputStream stream) {
        getObjectTable().readData(stream);
    }

    private SitemapResultsTable getObjectTable() {
        return database.getSitemapResultsTable();
    }

}
