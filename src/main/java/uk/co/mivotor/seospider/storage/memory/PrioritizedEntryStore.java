/*
 * Holds URLs waiting to be crawled, grouped by crawl depth, so that pop hands out an entry from
 * the shallowest depth that still has entries. Each depth maps a URL string to its entry, so
 * adding a URL again at the same depth replaces the earlier entry, while add never checks other
 * depths. Order within one depth follows HashMap iteration, not insertion. Depth maps are kept
 * once emptied, so the emptiness checks look at sizes, not at keys.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.storage.WaitingStore;

public class PrioritizedEntryStore implements WaitingStore
{
    private Map<Integer /* crawldepth */, Map<String, QueueUrl>> mDataStore;

    public PrioritizedEntryStore()
    {
        mDataStore = new HashMap<>();
    }

    @Override
    public void add(QueueUrl queueUrl)
    {
        int crawlDepth = queueUrl.getCrawlDepth();

        Map<String, QueueUrl> queueUrlMap =
                mDataStore.computeIfAbsent(crawlDepth, k -> new HashMap<>());

        queueUrlMap.put(queueUrl.getUrl(), queueUrl);
    }

    @Override
    public QueueUrl pop()
    {
        // Precondition: hasWaiting must be true; on an empty store this throws
        // NullPointerException if depth 0 was never added, and NoSuchElementException from next
        // otherwise.
        Map<String, QueueUrl> depthMap = mDataStore.get(firstNonEmptyKey());
        Iterator<Map.Entry<String, QueueUrl>> it = depthMap.entrySet().iterator();

        QueueUrl url = it.next().getValue();
        it.remove();

        return url;
    }

    @Override
    public boolean remove(String url)
    {
        boolean deleted = false;

        for (Map<String, QueueUrl> depthMap : mDataStore.values())
        {
            QueueUrl r = depthMap.remove(url);

            if (r != null)
            {
                deleted = true;
                // Stops at the first depth holding the URL; if the same URL was added at two
                // depths, only one copy is removed.
                break;
            }
        }

        return deleted;
    }

    @Override
    public void retain(Predicate<String> encodedUrls)
    {
        // Keeps only entries whose URL passes the predicate by removing those that fail it.
        removeMatching(encodedUrls.negate());
    }

    public void removeMatching(Predicate<String> filter)
    {
        for (Iterator<Map<String, QueueUrl>> depthMapIt = mDataStore.values().iterator();
              depthMapIt.hasNext();
        )
        {
            Map<String, QueueUrl> depthMap = depthMapIt.next();

            for (Iterator<QueueUrl> urlIt = depthMap.values().iterator(); urlIt.hasNext();)
            {
                QueueUrl url = urlIt.next();
                if (filter.test(url.getUrl()))
                {
                    // Removing through the iterator avoids ConcurrentModificationException; the
                    // depth map itself stays even when it becomes empty.
                    urlIt.remove();
                }
            }
        }
    }

    @Override
    public boolean contains(String url)
    {
        return mDataStore.values().stream().anyMatch(m -> m.containsKey(url));
    }

    @Override
    public boolean hasWaiting()
    {
        return mDataStore.values().stream().anyMatch(m -> m.size() != 0);
    }

    public int firstNonEmptyKey()
    {
        // Keys are sorted ascending and the first depth with entries wins, e.g. {1: empty, 2: one
        // URL, 3: two URLs} gives 2; returns 0 when every depth is empty.
        return mDataStore.keySet().stream().sorted()
                         .filter((key) -> mDataStore.get(key).size() != 0)
                         .findFirst()
                         .orElse(0);
    }

    @Override
    public boolean updateDepth(QueueUrl newEntry)
    {
        boolean isHeaderUpdated = false;

        for (Map<String, QueueUrl> depthMap : mDataStore.values())
        {
            QueueUrl prevEntry = depthMap.get(newEntry.getUrl());

            if (prevEntry != null)
            {
                // Entries move only to a shallower depth: stored at 3 and offered at 1, the entry
                // moves to depth 1 and the method returns true. An equal or deeper offer, or an
                // unknown URL, returns false with no change. The stored object is kept and given
                // the new depth, so newEntry's other fields are dropped.
                if (newEntry.getCrawlDepth() < prevEntry.getCrawlDepth())
                {
                    depthMap.remove(newEntry.getUrl());
                    prevEntry.setCrawlDepth(newEntry.getCrawlDepth());
                    add(prevEntry);
                    isHeaderUpdated = true;
                }
                // Leaving the loop here is needed, because add may have inserted a new depth key
                // into mDataStore, and going on over its values could then throw
                // ConcurrentModificationException.
                break;
            }
        }

        return isHeaderUpdated;
    }

    @Override
    public int size()
    {
        return mDataStore.values().stream().mapToInt(Map::size).sum();
    }

    @Override
    public Iterator<QueueUrl> iterator()
    {
        // Flattens all depths in HashMap order, which is neither depth order nor insertion order.
        return mDataStore.values().stream().flatMap(m -> m.values().stream()).iterator();
    }

    @Override
    public void putAll(Map<Integer, Map<String, QueueUrl>> restoredEntries)
    {
        // Replaces every current entry rather than merging, and keeps the caller's map itself, so
        // later changes made through either reference are shared.
        this.mDataStore = restoredEntries; // take ownership of the map
    }
}
