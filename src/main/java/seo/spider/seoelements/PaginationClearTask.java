/*
 * Empties the loop and unlinked pagination filters, the two that PaginationRunTask fills only
 * after the crawl, so a new analysis run does not add to earlier results.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.tasks.AnalysisTask;

class PaginationClearTask extends AnalysisTask
{
    final PaginationElement owner;

    PaginationClearTask(PaginationElement owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected void execute()
    {
        owner.findAction(PaginationElement.paginationLoopFilter, CrawlDiffType.NONE).clear();

        owner.findAction(PaginationElement.unlinkedFilter, CrawlDiffType.NONE).clear();
    }

    @Override
    public String getTaskName()
    {
        return "PaginationCrawlAnalysisClearTask";
    }
}
