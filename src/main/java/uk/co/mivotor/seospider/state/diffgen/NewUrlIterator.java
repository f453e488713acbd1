/*
 * Yields one row for each URL listed in the previous crawl but not the current one. Its previous
 * keys are the previous store's NONE keys, and it has no current keys, so DiffRow marks those keys
 * MISSING. Both URL lists are read fully into memory in the constructor.
 */
package uk.co.mivotor.seospider.state.diffgen;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.db.UrlTableStore;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

/* package */ class NewUrlIterator extends DbDiffIterator {
    private final Iterator<String> urlIterator;

    /* package */ NewUrlIterator(File currentCrawlFile, File prevCrawlFile, FilterKeyType filterKeyType) {
        super(currentCrawlFile, prevCrawlFile, filterKeyType);
        UrlTableStore currStore = new UrlTableStore(currentConnection);
        UrlTableStore prevStore = new UrlTableStore(previousConnection);
        List<String> currUrls = currStore.listUrls();
        List<String> prevUrls = prevStore.listUrls();
        // urls of the previous crawl that are not in the current crawl
        List<String> newUrls = new ArrayList<>(prevUrls);
        // removeAll drops every occurrence of a URL that the current crawl lists and keeps the
        // previous order: previous [a, b, c] minus current [b] leaves [a, c].
        newUrls.removeAll(currUrls);
        urlIterator = newUrls.iterator();
    }

    @Override
    public boolean hasNext() {
        return urlIterator.hasNext();
    }

    @Override
    public DiffRow next() {
        String nextUrl = urlIterator.next();
        Map<CrawlDiffType, Set<SeoElementFilterKey>> prevNewUrlFilterKeys =
                filterKeyStore.loadDiffs(nextUrl);
        // A null NONE entry becomes an empty previous set in the DiffRow constructor.
        return DiffRow.fromPrevious(nextUrl, prevNewUrlFilterKeys.get(CrawlDiffType.NONE));
    }
}
