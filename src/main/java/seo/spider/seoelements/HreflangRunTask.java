/*
 * Post-crawl pass over every page in the hreflang all filter, one page per step. A page goes into
 * the unlinked filter when one of its hreflang targets other than itself is a crawled page that no
 * hyperlink reaches (LinkedBackCheck). It goes into the missing filter when it has no hreflang
 * links. getLoopCount reports the all filter's size for progress.
 */
package seo.spider.seoelements;

import java.util.Iterator;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.progress.BaseProgressableTask;

class HreflangRunTask extends BaseProgressableTask {

    private final Iterator<UrlRecord> pendingPages;
    final HreflangSeoElement owner;

    HreflangRunTask(HreflangSeoElement element) {
        super(element.results.getResults(), FilterKeyType.POST_CRAWL_ANALYSIS);
        owner = element;

        // The iterator is taken once at construction and step advances it, so a task instance
        // walks the pages only once.
        pendingPages = owner.findAction(HreflangSeoElement.allFilterKey, CrawlDiffType.NONE).iterator();
    }

    @Override
    public int getLoopCount() {
        return owner.findAction(HreflangSeoElement.allFilterKey, CrawlDiffType.NONE).size();
    }

    @Override
    public boolean step() {
        // Returns true while pages remain; with an empty all filter the first call does nothing
        // and returns false.
        if (pendingPages.hasNext()) {
            checkPage(pendingPages.next());
        }
        return pendingPages.hasNext();
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getName() {
        return "HreflangCrawlAnalysisRunTask";
    }

    private void checkPage(UrlRecord page) {
        checkReturnLinks(page);
        checkMissing(page);
    }

    private void checkReturnLinks(UrlRecord source) {
        for (ExtendedLink hreflang : source.getPaginationLinks()) {
            if (hreflang.getDestinationUrl().equals(hreflang.getSourceUrl())) {
                continue;
            }

            // Looks the target up by link title in the crawled URL map; an address that was not
            // crawled yields null and is skipped.
            UrlRecord target = findPage(hreflang.getDestinationUrl());
            if (target != null && LinkedBackCheck.isLinkedBack(target)) {
                owner.findAction(HreflangSeoElement.unlinkedHreflangFilterKey, CrawlDiffType.NONE).addUrl(source);
                // One matching link is enough, so the loop stops after the first add and the page
                // is added only once.
                break;
            }
        }
    }

    private void checkMissing(UrlRecord source) {
        // A page with no hreflang links at all goes into the missing filter.
        if (source.getPaginationLinks().isEmpty()) {
            owner.findAction(HreflangSeoElement.missingFilterKey, CrawlDiffType.NONE).addUrl(source);
        }
    }

    private UrlRecord findPage(String address) {
        return owner.results.getResults().getResult(address);
    }
}
