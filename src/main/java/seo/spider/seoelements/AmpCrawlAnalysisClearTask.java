/*
 * Empties the two analysis-time AMP filters, missing AMP tag and non-200, in a single step; these
 * are the filters that only the post-crawl run task fills.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.tasks.AbstractTask;

class AmpCrawlAnalysisClearTask extends AbstractTask {
    final AmpSeoElement ampElement;

    AmpCrawlAnalysisClearTask(AmpSeoElement ampElement) {
        this.ampElement = ampElement;
    }

    @Override
    protected void execute() {
        ampElement.findAction(AmpSeoElement.ampMissingAmpTag, CrawlDiffType.NONE).clear();
        ampElement.findAction(AmpSeoElement.ampNon200, CrawlDiffType.NONE).clear();
    }

    @Override
    public String getTaskName() { return "AmpHtmlCrawlAnalysisClearTask"; }
}
