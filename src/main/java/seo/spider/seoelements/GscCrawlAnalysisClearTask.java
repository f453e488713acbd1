/*
 * Empties the orphan-URL action under CrawlDiffType.NONE of the owning Search Console element,
 * which is the list GscCrawlAnalysisRunTask fills.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.tasks.AbstractTask;

class GscCrawlAnalysisClearTask extends AbstractTask {
    final SearchConsoleSeoElement owner;

    GscCrawlAnalysisClearTask(SearchConsoleSeoElement owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void execute() {
        owner.findAction(SearchConsoleSeoElement.ORPHAN_URLS_KEY, CrawlDiffType.NONE).clear();
    }

    @Override
    public String getTaskName() {
        return "GscCrawlAnalysisClearTask";
    }

}
