package uk.co.mivotor.seospider.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The links of every page of a crawl, filed under the address they point at (the inlinks of that
 * address: the Inlinks tab, image details and link score read them so). A page's links are filed
 * when it is added (crawled, or imported from a saved crawl) and dropped when it is removed. The
 * removal of a page from the results runs between {@link #beginRemoval()} and
 * {@link #endRemoval()}: no page is filed or looked up in between, so a reader never sees a page
 * half taken out.
 */
public class OutboundLinkStorage implements SearchStorage
{
    private final Map<String, LinkEntries> linksByTarget = new HashMap<>();

    private final ReentrantLock lock = new ReentrantLock();

    /** Normalises the addresses the store is keyed by. */
    private final StorageContext storageContext;

    public OutboundLinkStorage(StorageContext storageContext)
    {
        this.storageContext = storageContext;
    }

    /**
     * Files the links of a crawled page.
     */
    public void add(UrlRecord page)
    {
        lock.lock();
        try
        {
            for (Link link : page.getRedirects())
            {
                linksByTarget.computeIfAbsent(storageContext.normalize(link.getDestinationUrl()), address -> new LinkEntries()).addLink(link);
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Files the links of a page read from a saved crawl, the same way as a crawled one.
     */
    public void addUrl(UrlRecord page)
    {
        add(page);
    }

    public void remove(UrlRecord page)
    {
        lock.lock();
        try
        {
            for (Link link : page.getRedirects())
            {
                LinkEntries entries = linksByTarget.get(storageContext.normalize(link.getDestinationUrl()));
                if (entries != null)
                {
                    entries.removeLink(link);
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    public void beginRemoval()
    {
        lock.lock();
    }

    public void endRemoval()
    {
        lock.unlock();
    }

    @Override
    public LinkEntries get(String encodedUrl)
    {
        lock.lock();
        try
        {
            LinkEntries entries = linksByTarget.get(encodedUrl);
            return entries == null ? new LinkEntries() : new LinkEntries(entries);
        }
        finally
        {
            lock.unlock();
        }
    }
}
