/*
 * Loads a page for the DbContext page cache from the crawl data table by its encoded URL. When no
 * row is found, it returns a new default page for that URL, since a Guava cache loader must not
 * return null.
 */
package uk.co.mivotor.seospider.data;

import com.google.common.cache.CacheLoader;

final class PageCacheLoader extends CacheLoader<String, MemorySpiderUrl> {
    final DbContext owner;

    PageCacheLoader(final DbContext owner) {
        this.owner = owner;
    }

    @Override
    public MemorySpiderUrl load(String s) {
        MemorySpiderUrl result = owner.getCrawlDataOps().loadUrl(s, owner.crawlContext);
        if (result == null) {
            DbContext.logger.debug(() -> "Couldn't find " + s + " in cache, so returning default");
            result = new MemorySpiderUrl(s, owner.crawlContext);
        }
        return result;
    }
}
