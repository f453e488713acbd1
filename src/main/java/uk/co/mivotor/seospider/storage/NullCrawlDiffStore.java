/*
 * No-op `CrawlDiffStore`: every write, removal, clear and reset is discarded.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Map;
import java.util.Set;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.data.PageData;

public class NullCrawlDiffStore implements CrawlDiffStore {

    @Override
    public Map<CrawlDiffType, Set<SeoElementFilterKey>> getFilterKeys(PageData pageData) {
        // Reading fails with `UnsupportedOperationException`, so callers must not query filter
        // keys when this store is in use.
        throw new UnsupportedOperationException();
    }

    @Override
    public void putFilterKey(String encodedUrl, CrawlDiffType diffType, SeoElementFilterKey key) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void remove(String encodedUrl) {
    }

    @Override
    public void reset() {
    }

}
