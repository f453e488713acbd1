/*
 * Records which URLs have a given kind of image inbound-link error by adding URLs to, and removing
 * them from, a database table chosen by tracker type. Increment adds, decrement removes and
 * contains tests membership. The table is looked up from the data store on every call rather than
 * kept.
 */
package uk.co.mivotor.seospider.storage.db;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.db.ImageInboundLinkErrorTable;
import uk.co.mivotor.seospider.storage.LinkCounter;

public class DbImageLinkErrorTracker implements LinkCounter
{
    private final DbContext dataStore;
    private final ImageInboundLinkErrorTrackerType trackerType;

    DbImageLinkErrorTracker(DbContext dataStore, ImageInboundLinkErrorTrackerType trackerType)
    {
        this.dataStore = dataStore;
        this.trackerType = trackerType;
    }

    @Override
    public void increment(String url)
    {
        getTracker().add(url);
    }

    @Override
    public void decrement(String url)
    {
        getTracker().remove(url);
    }

    @Override
    public boolean contains(String url)
    {
        return getTracker().contains(url);
    }

    private ImageInboundLinkErrorTable getTracker()
    {
       return dataStore.getImageInboundLinkErrorTable(trackerType);
    }
}
