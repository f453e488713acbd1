/*
 * Walks every crawled record once after the crawl, one record per step. For records with at least
 * one AMP inlink, it fills the two analysis-time AMP filters: a successful non-AMP target goes to
 * missing AMP tag, and an unsuccessful one goes to non-200. The record map and its iterator are
 * fixed at construction, and getLoopCount reports the map size for progress.
 */
package seo.spider.seoelements;

import java.util.Iterator;
import java.util.Map;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.progress.BaseProgressableTask;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

class AmpCrawlAnalysisRunTask extends BaseProgressableTask {
    private final Map<String, UrlRecord> pagesByUrl;
    private final Iterator<UrlRecord> pageIterator;
    final AmpSeoElement ampElement;

    AmpCrawlAnalysisRunTask(AmpSeoElement ampElement) {
        super(ampElement.results.getResults(), FilterKeyType.POST_CRAWL_ANALYSIS);
        this.ampElement = ampElement;
        pagesByUrl = ampElement.results.getResults().getResults().getResultsByUrl();
        pageIterator = pagesByUrl.values().iterator();
    }

    @Override
    public int getLoopCount() {
        return pagesByUrl.size();
    }

    @Override
    public boolean step() {
        // Returns false once the iterator is exhausted; with an empty map, the first call
        // processes nothing and returns false.
        if(pageIterator.hasNext()) {
            final UrlRecord urlRecord = pageIterator.next();

            // The two checks exclude each other, since one needs a successful status and the other
            // its absence, so each linked record lands in at most one filter.
            if (hasLinks(urlRecord)) {
                checkMissingAmpTag(urlRecord);
                checkNonAmpPage(urlRecord);
            }
        }

        return pageIterator.hasNext();
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getName() { return "AmpHtmlCrawlAnalysisRunTask"; }

    private boolean hasLinks(UrlRecord urlRecord) {
        // True when the link index records at least one AMP inlink to this URL.
        return !new LinkEntries(urlRecord.getCrawlContext().getLinkStorage()
                .getInlinks(urlRecord.getEncodedUrl()))
                .getAmpHtml()
                .isEmpty();
    }

    private void checkMissingAmpTag(UrlRecord urlRecord) {
        if (HttpStatusChecks.isSuccess(urlRecord) && !urlRecord.isAmp())
            ampElement.findAction(AmpSeoElement.ampMissingAmpTag, CrawlDiffType.NONE).addUrl(urlRecord);
    }

    private void checkNonAmpPage(UrlRecord urlRecord) {
        if (!HttpStatusChecks.isSuccess(urlRecord))
            ampElement.findAction(AmpSeoElement.ampNon200, CrawlDiffType.NONE).addUrl(urlRecord);
    }
}
