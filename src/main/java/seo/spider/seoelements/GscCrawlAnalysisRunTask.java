/*
 * Walks the Search Console store one entry per processNext call and looks up each entry's key in
 * the crawl's URL map. Internal, unlimited-depth URLs that the owner accepts are added to its
 * orphan-URL action under CrawlDiffType.NONE. The entry iterator is opened in the constructor, so
 * each instance makes one pass. When the iterator runs dry it is closed and the action's display
 * is refreshed.
 */
package seo.spider.seoelements;

import java.util.Map;

import seo.spider.results.ResultsStorage;
import seo.spider.spider.DepthUtil;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.tasks.AbstractIteratingTask;

class GscCrawlAnalysisRunTask extends AbstractIteratingTask {

    private final ResultsStorage crawlStorage;
    private final Map<String, UrlRecord> dataMap;
    private final MetricsStore storageFacade;
    private final CloseableIterator rowIterator;

    final SearchConsoleSeoElement owner;

    GscCrawlAnalysisRunTask(SearchConsoleSeoElement owner) {
        super(owner.results.getResults(), FilterKeyType.POST_CRAWL_ANALYSIS);
        this.owner = owner;
        crawlStorage = this.owner.results.getResults().getResults();
        dataMap = crawlStorage.getResultsByUrl();
        storageFacade = crawlStorage.getGscStore();
        rowIterator = storageFacade.getEntries();
    }

    @Override
    public int size() {
        // Reports the store's total entry count, not the entries remaining.
        return storageFacade.size();
    }

    @Override
    public boolean processNext() {
        if (rowIterator.hasNext()) {
            // A key with no crawled record gives null, which analyseElement skips.
            analyseElement(dataMap.get(((Map.Entry) rowIterator.next()).getKey()));
        }
        // With an empty store, the first call skips analysis, closes the iterator, refreshes the
        // display and returns false.
        boolean hasMoreElements = rowIterator.hasNext();
        if (!hasMoreElements) {
            rowIterator.close();
            owner.findAction(SearchConsoleSeoElement.ORPHAN_URLS_KEY, CrawlDiffType.NONE).refreshDisplay();
        }
        return hasMoreElements;
    }

    @Override
    public void release() {
        rowIterator.close();
    }

    @Override
    public String getTaskName() {
        return "GSCCrawlAnalysisRunTask";
    }

    private void analyseElement(UrlRecord url) {
        if (url != null && url.isInternal() && DepthUtil.isUnlimitedDepth(url) && owner.isApplicable(url)) {
            owner.findAction(SearchConsoleSeoElement.ORPHAN_URLS_KEY, CrawlDiffType.NONE)
                    .addUrl(url);
        }
    }

}
