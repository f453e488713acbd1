/*
 * Empties, in a single step, the unlinked and missing filters that only the post-crawl hreflang
 * analysis fills.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.progress.SingleStepTask;

class HreflangClearTask extends SingleStepTask {

    final HreflangSeoElement owner;

    HreflangClearTask(HreflangSeoElement element) {
        owner = element;
    }

    @Override
    public void execute() {
        owner.findAction(HreflangSeoElement.unlinkedHreflangFilterKey, CrawlDiffType.NONE).clear();
        owner.findAction(HreflangSeoElement.missingFilterKey, CrawlDiffType.NONE).clear();
    }

    @Override
    public String getName() {
        return "HreflangCrawlAnalysisClearTask";
    }
}
